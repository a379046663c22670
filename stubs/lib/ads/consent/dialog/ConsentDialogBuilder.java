// Stand-in for the ad consent service: a plain dialog whose answer reaches the listener.
package lib.ads.consent.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentDialogBuilder {

    public interface ConsentListener {
        void on(boolean isConsentedPersonalized);
    }

    private final Activity activity;
    private ConsentListener listener;

    public ConsentDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public ConsentDialogBuilder setListener(ConsentListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog build() {
        return new AlertDialog.Builder(activity)
                .setTitle("Personalized ads?")
                .setPositiveButton("Yes", (d, w) -> answer(true))
                .setNegativeButton("No", (d, w) -> answer(false))
                .create();
    }

    private void answer(boolean personalized) {
        if (listener != null) listener.on(personalized);
    }
}
