// Stand-in for the ad library's AdMob native ad: shows nothing.
package lib.ads.admob;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdmobNativeLoader {

    public enum Type { NATIVE_BANNER, NATIVE_XL }

    public AdmobNativeLoader(Activity activity, LinearLayout adLayout, String enabledKey) {}

    public void setErrorListener(AdmobBannerLoader.ErrorListener listener) {}

    public void setType(Type type) {}

    public void loadWithIdKey(String idKey) {}
}
