/*
 * Splash screen that shows an ad before sending the user on to RedirectActivity with the redirect
 * target. It uses the install module's interstitial ads when they are configured and otherwise
 * falls back to a DefaultAdSource, and the target intent is the same in both cases.
 */
package com.bridetor.after_install.activity;

import android.content.Intent;

import com.bridetor.after_core.BaseSplashActivity;
import com.bridetor.after_core.RedirectActivity;

import app.ads.AdOpener;
import app.ads.DefaultAdSource;
import app.core.InterstitialAds;
import app.install.AfterInstallModule;

public class DirectAppOpenerActivity extends BaseSplashActivity {

    @Override
    public AdOpener createAdOpener() {
        //create interstitial ad opener
        InterstitialAds interstitialAds = AfterInstallModule.getInstance().interstitialAds;
        Intent intent = RedirectActivity.createIntent(this, redirectTarget);
        AdOpener adOpener;
        if (interstitialAds != null) {
            adOpener = new AdOpener(this, interstitialAds.create(this));
            adOpener.setTarget(intent);
        } else {
            adOpener = new AdOpener(this);
            adOpener.add(new DefaultAdSource());
            adOpener.setTarget(intent);
        }
        return adOpener;
    }
}
