// Stand-in for the ad library's opener: shows its interstitial (none here), then opens the target and finishes.
package app.ads;

import android.app.Activity;
import android.content.Intent;

import com.toolkit.ads.InterstitialAd;

public class AdOpener {

    public final Activity activity;
    public InterstitialAd ad;
    public Intent target;

    public AdOpener(Activity activity) {
        this.activity = activity;
    }

    public AdOpener(Activity activity, InterstitialAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    public void add(DefaultAdSource source) {
    }

    public void setTarget(Intent target) {
        this.target = target;
    }

    public void open() {
        Runnable next = () -> {
            activity.startActivity(target);
            activity.finish();
        };
        if (ad != null) {
            ad.show(next);
        } else {
            next.run();
        }
    }
}
