package app.core;

import android.app.Activity;
import android.widget.LinearLayout;

/** Fills a module screen's native ad slot (the name the battery and charge modules give it). */
public interface InterstitialListener {
    void load(Activity activity, LinearLayout adsParent);
}
