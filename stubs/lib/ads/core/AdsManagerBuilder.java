// Stand-in for the ad library's interstitial runner builder (see AdsManager).
package lib.ads.core;

import android.app.Activity;

import lib.ads.admob.AdmobInterstitialAdapter;

public class AdsManagerBuilder {

    public interface FinishListener {
        void onFinish();
    }

    public interface FailListener {
        void onFail(int errResId, Class<?> challengeActivity, String message);
    }

    private FinishListener finishListener;

    public AdsManagerBuilder(Activity activity) {}

    public AdsManagerBuilder add(AdmobInterstitialAdapter adapter) { return this; }

    public AdsManagerBuilder setFailListener(FailListener listener) { return this; }

    public AdsManagerBuilder setFinishListener(FinishListener listener) {
        finishListener = listener;
        return this;
    }

    public AdsManager build() { return new AdsManager(finishListener); }
}
