// Stand-in for the ad library's native loader: shows nothing.
package com.toolkit.holders;

import android.app.Activity;
import android.widget.LinearLayout;

import com.toolkit.ads.IdResolver;
import com.toolkit.ads.NativeAd;

public class BaseHolder implements NativeAd {

    public enum NativeStyle { NATIVE_BANNER, NATIVE_XL }

    public BaseHolder(Activity activity, LinearLayout adParent, String enabledKey) {}

    public void setNativeStyle(NativeStyle style) {}

    @Override
    public void setIdResolver(IdResolver resolver) {}

    public void load(String idKey) {}
}
