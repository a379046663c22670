// Stand-in for the ad library's "enjoy" dialog ads: the interstitial runner and the native slot it shows.
package lib.ads.enjoy.dialog;

import android.app.Activity;
import android.widget.LinearLayout;

import lib.ads.core.AdsManagerBuilder;

public interface EnjoyAdsProvider {
    AdsManagerBuilder createAds(Activity activity);

    void loadNative(Activity activity, LinearLayout adLayout);
}
