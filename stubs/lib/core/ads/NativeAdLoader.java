// Stand-in for the ad library's native loader: shows nothing.
package lib.core.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import lib.core.common.AdLoader;

public class NativeAdLoader extends AdLoader {

    public enum NativeType { NATIVE_BANNER }

    public NativeAdLoader(Activity activity, LinearLayout adLayout, String enabledKey) {}

    public void setType(NativeType type) {}

    public void loadWithIdKey(String idKey) {}
}
