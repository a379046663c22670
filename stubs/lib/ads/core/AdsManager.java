// Stand-in for the ad library's interstitial runner: no ad network here, so each show goes straight to the finish listener.
package lib.ads.core;

public class AdsManager {

    private final AdsManagerBuilder.FinishListener finishListener;

    AdsManager(AdsManagerBuilder.FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void show() {
        if (finishListener != null) finishListener.onFinish();
    }

    public void showByFrequency(String frequencyKey) {
        show();
    }
}
