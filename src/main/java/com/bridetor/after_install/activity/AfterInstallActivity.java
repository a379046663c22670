/*
 * Takes the package name from EXTRA_PACKAGE, shows that app's label and icon, and fills the native
 * ad slot when the install module and its native ads exist; createIntent builds the matching
 * intent.
 */
package com.bridetor.after_install.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetor.after_core.BaseSplashActivity;
import com.selvaren.smartkitapp.R;

import app.install.AfterInstallModule;
import app.module.AfterModule;
import app.utils.PackageInfoUtils;

/**
 * Shows the app that was just installed; its button opens the app through
 * DirectAppOpenerActivity.
 */
public class AfterInstallActivity extends AppCompatActivity {

    public static final String EXTRA_PACKAGE = "package_name";

    public static Intent createIntent(Context context, String packageName) {
        return new Intent(context, AfterInstallActivity.class).putExtra(EXTRA_PACKAGE, packageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_activity_install);
        AfterModule.handleNotificationClick(this, 2211300);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);

        ((TextView) findViewById(R.id.appName)).setText(PackageInfoUtils.getAppName(this, packageName));
        ((ImageView) findViewById(R.id.appIcon)).setImageBitmap(PackageInfoUtils.getAppIcon(this, packageName));
        findViewById(R.id.action_open).setOnClickListener(v -> {
            // The package name goes under the splash screen's EXTRA_TARGET key, which
            // BaseSplashActivity reads into redirectTarget.
            startActivity(new Intent(this, DirectAppOpenerActivity.class)
                    .putExtra(BaseSplashActivity.EXTRA_TARGET, packageName));
            // Finishing removes this screen so that back does not return to it after the app
            // opens.
            finish();
        });

        AfterInstallModule module = AfterInstallModule.getInstance();
        if (module != null && module.nativeAds != null) {
            module.nativeAds.load(this, findViewById(R.id.native_container));
        }
    }
}
