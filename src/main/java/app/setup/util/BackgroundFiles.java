/*
 * Locates a background image stored as bg.png in the app's files directory, reports whether it
 * exists, and loads it sized to the screen through BitmapUtils.decodeScaled.
 */
package app.setup.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

public class BackgroundFiles {

    /**
     * Returns null when bg.png is absent or does not decode. Otherwise decodes it scaled to the
     * screen size.
     */
    public static Bitmap loadBackground(Context context) {

        String bgPath = getBackgroundPath(context);
        File f = new File(bgPath);

        if (f.exists() == false) {
            return null;
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        int reqHeight = displaymetrics.heightPixels;
        int reqWidth = displaymetrics.widthPixels;

        // Tall screens ask for 200 extra pixels each way: 1080 × 2340 requests 1280 × 2540, while
        // 720 × 1280 stays as it is.
        if (reqHeight >= 1900) {
            reqWidth += 200;
            reqHeight += 200;
        }

        return BitmapUtils.decodeScaled(Uri.fromFile(f), reqWidth, reqHeight);
    }

    public static String getBackgroundPath(Context context) {
        // Both other methods build the path here, so the file name is set in one place.
        return context.getFilesDir() + File.separator + "bg.png";
    }

    public static boolean hasBackground(Context context) {
        String bgPath = getBackgroundPath(context);
        File f = new File(bgPath);
        return f.exists();
    }
}
