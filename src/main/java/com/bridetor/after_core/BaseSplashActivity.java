package com.bridetor.after_core;

import android.app.Activity;
import android.os.Bundle;

import app.ads.AdOpener;

/**
 * Runs the opener of createAdOpener() on start: its ad, then the screen that opens
 * redirectTarget, the package name passed as EXTRA_TARGET.
 */
public abstract class BaseSplashActivity extends Activity {

    public static final String EXTRA_TARGET = "redirect_target";

    protected String redirectTarget;

    public abstract AdOpener createAdOpener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redirectTarget = getIntent().getStringExtra(EXTRA_TARGET);
        createAdOpener().open();
    }
}
