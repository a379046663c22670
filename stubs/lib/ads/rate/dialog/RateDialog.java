// Stand-in for the ad library's rate prompt: a plain dialog; showIfNeeded counts calls per key and shows it on the given ones.
package lib.ads.rate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import lib.ads.rate.listener.RateListener;

public class RateDialog {

    private final Activity activity;
    private final RateListener listener;

    public RateDialog(Activity activity, RateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(boolean force) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate the app")
                .setPositiveButton("Rate", (d, w) -> listener.onRateResult(true, false, 0))
                .setNegativeButton("Later", (d, w) -> listener.onRateResult(false, false, 0))
                .show();
    }

    /** Counts this call under key; the prompt shows on the first and the second given count. */
    public void showIfNeeded(String key, int first, int second) {
        SharedPreferences prefs = activity.getSharedPreferences("rate_dialog", Activity.MODE_PRIVATE);
        int count = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, count).apply();
        if (count == first || count == second) show(false);
    }
}
