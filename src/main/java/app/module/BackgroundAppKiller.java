/*
 * Asks the system to kill background processes of each installed non-system app other than this
 * one, and returns how many packages it asked for.
 */
package app.module;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class BackgroundAppKiller {

    public static int killBackgroundApps(Context context) {
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int killed = 0;

        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM has the bit value 1, so this comparison skips system apps.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                continue;
            }
            if (packageInfo.packageName.equals(context.getApplicationContext().getPackageName())) {
                continue;
            }

            if (am != null) {
                am.killBackgroundProcesses(packageInfo.packageName);
                // Counts requests, not processes actually ended, since killBackgroundProcesses
                // reports nothing; with no ActivityManager the result is 0.
                ++killed;


            }
        }
        return killed;
    }

}
