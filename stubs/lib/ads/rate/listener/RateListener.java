// Stand-in for the ad library's rate prompt answer.
package lib.ads.rate.listener;

public interface RateListener {
    void onRateResult(boolean isRateGiven, boolean isCrossAppPromotionEnabled, int crossPromoteApp);
}
