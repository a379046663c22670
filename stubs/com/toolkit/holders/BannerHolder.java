// Stand-in for the ad library's banner loader: shows nothing.
package com.toolkit.holders;

import android.app.Activity;
import android.widget.LinearLayout;

import com.toolkit.ads.BannerAd;
import com.toolkit.ads.IdResolver;

public class BannerHolder implements BannerAd {
    public BannerHolder(Activity activity, LinearLayout adParent, String enabledKey) {}

    @Override
    public void setIdResolver(IdResolver resolver) {}

    public void load(String idKey) {}
}
