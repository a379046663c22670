// Stand-in for the ad library's "do you enjoy the app?" dialog: a plain dialog whose answer reaches the listener after the ad runner.
package lib.ads.enjoy.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

public class EnjoyDialogBuilder {

    private final Activity activity;
    private final EnjoyAdsProvider ads;
    private EnjoyListener listener;

    public EnjoyDialogBuilder(Activity activity, EnjoyAdsProvider ads) {
        this.activity = activity;
        this.ads = ads;
    }

    public EnjoyDialogBuilder setListener(EnjoyListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog build() {
        LinearLayout nativeSlot = new LinearLayout(activity);
        ads.loadNative(activity, nativeSlot);
        return new AlertDialog.Builder(activity)
                .setTitle("Do you enjoy the app?")
                .setView(nativeSlot)
                .setPositiveButton("Yes", (d, w) -> answer(true))
                .setNegativeButton("No", (d, w) -> answer(false))
                .create();
    }

    private void answer(boolean enjoyed) {
        ads.createAds(activity).setFinishListener(() -> {
            if (listener != null) listener.on(true, enjoyed);
        }).build().show();
    }
}
