/*
 * Reacts to package-added broadcasts for newly installed apps. shouldIgnore filters the broadcast
 * and stores the package name in a field. showNotification reads that field to post a notice with
 * the app's name and icon, and getTargetIntent reads it to open AfterInstallActivity, so both rely
 * on shouldIgnore having run first on the same instance.
 */
package com.bridetor.after_install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridetor.after_core.BaseAfterCoreReceiver;
import com.bridetor.after_install.activity.AfterInstallActivity;

import app.install.AfterInstallModule;
import app.module.AfterModule;
import app.utils.PackageInfoUtils;

public class PackageAddedReceiver extends BaseAfterCoreReceiver {

    /**
     * Set only in shouldIgnore, so it stays null until that method has run.
     */
    public String packageName;

    @Override
    public String getModuleKey() {
        return "com.bridetor.after.install";
    }

    @Override
    public AfterModule getModule() {
        return AfterInstallModule.getInstance();
    }

    @Override
    public boolean shouldIgnore(Context context, Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (action == null || data == null) return true;
        boolean isReplacingPackage = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // For a data URI such as package:com.example.app this yields com.example.app. It is stored
        // before the replacing check, so it is also set for updates that get ignored.
        packageName = data.getSchemeSpecificPart();
        if (isReplacingPackage) {
            return true;
        }
        return false;
    }

    @Override
    public void showNotification(Context context) {
        String appName = PackageInfoUtils.getAppName(context, packageName);
        sendNotification(context, 2211300,
                0,
                PackageInfoUtils.getAppIcon(context, packageName),
                context.getString(R.string.adm_ac_is_installed, appName),
                context.getString(R.string.adm_ac_scan)
        );
        // Records the last announced package under the key pack in a private preferences file.
        context.getSharedPreferences("AdmPackageAddedReceiver", Context.MODE_PRIVATE).edit().putString("pack", packageName).apply();
    }

    @Override
    public Intent getTargetIntent(Context context) {
        return AfterInstallActivity.createIntent(context, packageName);
    }
}
