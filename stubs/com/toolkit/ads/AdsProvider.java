// Stand-in for the ad library's ad-slot provider: the one interface behind every "AdHelper" name.
package com.toolkit.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public interface AdsProvider {
    void loadBanner(Activity activity, LinearLayout adParent);

    void loadNativeBanner(Activity activity, LinearLayout adParent);

    default void loadTop(Activity activity, LinearLayout adParent) { loadBanner(activity, adParent); }
    default void loadTopBanner(Activity activity, LinearLayout adParent) { loadBanner(activity, adParent); }
    default void showTopBanner(Activity activity, LinearLayout adParent) { loadBanner(activity, adParent); }
    default void showTopAd(Activity activity, LinearLayout adParent) { loadBanner(activity, adParent); }

    default void loadBottom(Activity activity, LinearLayout adParent) { loadNativeBanner(activity, adParent); }
    default void loadBottomBanner(Activity activity, LinearLayout adParent) { loadNativeBanner(activity, adParent); }
    default void showBottomBanner(Activity activity, LinearLayout adParent) { loadNativeBanner(activity, adParent); }
    default void showBottomAd(Activity activity, LinearLayout adParent) { loadNativeBanner(activity, adParent); }
}
