/*
 * Opens an app entry chosen by package, site host and category, and falls back to the Play Store
 * web page when no activity handles the chosen intent.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.category.AppCategory;

public final class AppLauncher {

    /**
     * Opens the app where it is installed (browsers always open their site), else its site, else
     * its store page.
     */
    public static void launch(Context context, String title, String packageName, String host, AppCategory category) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Intent intent;
        if (launch != null && category != AppCategory.Browser) {
            intent = launch;
        } else if (host != null && !host.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + host));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK is needed because context may be a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
