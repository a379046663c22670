package app.core;

import android.app.Activity;
import android.widget.LinearLayout;

/** Fills a module screen's native ad slot. */
public interface NativeAds {
    void load(Activity activity, LinearLayout adsParent);
}
