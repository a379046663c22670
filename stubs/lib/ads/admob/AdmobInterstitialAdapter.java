// Stand-in for the ad library's AdMob interstitial source: keys only, no ad network.
package lib.ads.admob;

import lib.ads.core.AdsUtils;

public class AdmobInterstitialAdapter {
    public AdmobInterstitialAdapter(String enabledKey) {}

    public void setId(String unitId) {}

    public void setIdKey(String idKey) {}

    public void setCondition(AdsUtils.Condition condition) {}
}
