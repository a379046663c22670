/*
 * Decodes an image file at a reduced size. decodeScaled first reads only the bounds and fits the
 * image inside the requested box, keeping its aspect ratio. It then picks a sample factor with
 * calculateSampleSize, decodes with that factor, and finishes with scaleBitmap so that neither
 * side exceeds the fitted size.
 */
package app.setup.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtils {

    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // width holds outHeight and height holds outWidth, so the checks below compare image
        // height with reqHeight and image width with reqWidth.
        int width = options.outHeight;
        int height = options.outWidth;
        int inSampleSize = 1;

        if (width > reqHeight || height > reqWidth) {
            // Takes the smaller rounded ratio, and the loop then raises it until the sampled pixel
            // count is at most twice the requested count. For 4000 × 3000 into 2000 × 1500 this
            // gives 2, since 12,000,000 / 4 = 3,000,000 is under 6,000,000.
            inSampleSize = Math.min(Math.round((float) width / reqHeight), Math.round((float) height / reqWidth));
        }

        boolean isContinue = true;
        int baseSize = reqWidth * reqHeight * 2;

        while (isContinue) {
            float memoryUsed = (float) (width * height) / (inSampleSize * inSampleSize);
            if (memoryUsed > baseSize) {
                inSampleSize++;
            } else {
                break;
            }
        }

        return inSampleSize;
    }

    public static Bitmap scaleBitmap(Bitmap b, int reqWidth, int reqHeight) {
        int width = b.getWidth();
        int height = b.getHeight();

        float diffWidth = width / (float) reqWidth;
        float diffHeight = height / (float) reqHeight;

        // Only shrinks, dividing by the larger ratio so that both sides fit: 2000 × 1000 into 1080
        // × 810 divides by 1.85 and gives 1080 × 540. Smaller bitmaps keep their size.
        if (diffHeight > 1 || diffWidth > 1) {
            float divWidthHeight = diffHeight > diffWidth ? diffHeight : diffWidth;
            width = (int) (width / divWidthHeight);
            height = (int) (height / divWidthHeight);
        }

        b = Bitmap.createScaledBitmap(b, width, height, true);

        return b;
    }

    public static Bitmap decodeScaled(Uri imageUri, float reqWidth, float reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri.getPath(), options);

        // Calculate inSampleSize
        final int height = options.outHeight;
        final int width = options.outWidth;
        int resizedWidth = width;
        int resizedHeight = height;
        final float whRatio = (float) width / height;
        final float reWhRatio = reqWidth / reqHeight;

        // An image already inside the box keeps its size. Otherwise the side that limits the fit
        // is set to the box: 4000 × 3000 into 1080 × 2120 is wider than the box, so it becomes
        // 1080 × 810.
        if (height > reqHeight || width > reqWidth) {

            if (whRatio < reWhRatio) {
                resizedWidth = (int) ((reqHeight / height) * width);
                resizedHeight = (int) reqHeight;
            } else if (whRatio > reWhRatio) {
                resizedWidth = (int) reqWidth;
                resizedHeight = (int) ((reqWidth / width) * height);
            } else {
                resizedWidth = (int) reqWidth;
                resizedHeight = (int) reqHeight;
            }
        }

        options.inSampleSize = calculateSampleSize(options, resizedWidth, resizedHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        Bitmap b = BitmapFactory.decodeFile(imageUri.getPath(), options);
        // A file that is not a decodable image gives null, and so no bitmap.
        if (b == null) {
            return null;
        }
        b = scaleBitmap(b, resizedWidth, resizedHeight);

        return b;
    }
}
