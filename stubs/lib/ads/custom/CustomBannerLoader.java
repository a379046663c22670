// Stand-in for the ad library's custom image banner: shows nothing.
package lib.ads.custom;

import android.app.Activity;
import android.widget.LinearLayout;

import lib.ads.admob.AdmobBannerLoader;

public class CustomBannerLoader {
    public CustomBannerLoader(Activity activity, LinearLayout adLayout, String enabledKey) {}

    public void setErrorListener(AdmobBannerLoader.ErrorListener listener) {}

    public void load(String clickUrlKey, String imageUrlKey) {}
}
