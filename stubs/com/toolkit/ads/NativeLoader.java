// Stand-in for the ad library: fills a native slot of an activity (the modules name it app.core.NativeAds / InterstitialListener).
package com.toolkit.ads;

import app.core.InterstitialListener;
import app.core.NativeAds;

public interface NativeLoader extends NativeAds, InterstitialListener {
}
