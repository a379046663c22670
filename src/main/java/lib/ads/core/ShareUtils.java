package lib.ads.core;

import android.app.Activity;
import android.content.Intent;

public final class ShareUtils {

    /** Opens the system share sheet with text; withStoreLink appends the app's store page. */
    public static void share(Activity activity, String text, boolean withStoreLink) {
        String body = withStoreLink
                ? text + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName() : text;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
