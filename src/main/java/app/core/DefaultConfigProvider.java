package app.core;

import android.app.Activity;
import android.widget.LinearLayout;

import com.toolkit.ads.AdsProvider;

/** The provider used when none is attached: it loads no ads. */
public class DefaultConfigProvider implements AdsProvider {
    @Override
    public void loadBanner(Activity activity, LinearLayout adParent) {}

    @Override
    public void loadNativeBanner(Activity activity, LinearLayout adParent) {}
}
