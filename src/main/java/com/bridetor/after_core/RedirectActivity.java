package com.bridetor.after_core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the launcher screen of the package it is given and finishes. A package without a launch
 * intent opens nothing.
 */
public class RedirectActivity extends Activity {

    public static final String EXTRA_TARGET = "redirect_target";

    public static Intent createIntent(Context context, String packageName) {
        return new Intent(context, RedirectActivity.class).putExtra(EXTRA_TARGET, packageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra(EXTRA_TARGET);
        Intent launch = packageName == null ? null : getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
