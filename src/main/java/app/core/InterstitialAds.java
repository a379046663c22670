package app.core;

import android.app.Activity;

import com.toolkit.ads.InterstitialAd;

/** Makes the interstitial that a module's screen shows. */
public interface InterstitialAds {
    InterstitialAd create(Activity activity);
}
