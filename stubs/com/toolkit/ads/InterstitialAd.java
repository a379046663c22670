// Stand-in for the ad library's interstitial: no ad network here, so show() goes straight on.
package com.toolkit.ads;

import android.app.Activity;

import com.toolkit.holders.InterstitialHolder;

public class InterstitialAd {

    public interface IdResolver {
        String resolve(int index, Object source, String key);
    }

    public InterstitialAd(Activity activity) {}

    public void setHolder(InterstitialHolder holder) {}

    public void setIdResolver(IdResolver resolver) {}

    /** Shows nothing and runs what comes after the ad. */
    public void show(Runnable next) {
        if (next != null) next.run();
    }
}
