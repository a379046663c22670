// Stand-in for the ad library: makes one interstitial per activity (the modules name it app.core.InterstitialAds).
package com.toolkit.ads;

import app.core.InterstitialAds;

public interface InterstitialFactory extends InterstitialAds {
}
