// Stand-in for the ad library's delayed interstitial: after the delay it reports the ad as shown.
package lib.ads.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdmobTimedAd {

    public interface BooleanCallback {
        void on(boolean value);
    }

    public static void show(long delayMs, Activity activity, String enabledKey, String idKey,
                            BooleanCallback onShown, Runnable onFail) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) onShown.on(true);
        }, delayMs);
    }
}
