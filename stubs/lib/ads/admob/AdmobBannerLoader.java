// Stand-in for the ad library's AdMob banner: shows nothing.
package lib.ads.admob;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdmobBannerLoader {

    public interface ErrorListener {
        void onError(String message);
    }

    public AdmobBannerLoader(Activity activity, LinearLayout adLayout, String enabledKey) {}

    public void setErrorListener(ErrorListener listener) {}

    public void prepare() {}

    public void loadWithIdKey(String idKey) {}
}
