/*
 * Shows one ringing call and closes itself once the call stops ringing. createIntent builds the
 * launch intent that PhoneStateReceiver wraps in its notification. onCreate reads the theme colour
 * from the preferences file that ColorCallScreenActivity writes, wires the two buttons to
 * TelecomManager and registers stateReceiver. stateReceiver finishes the screen on any state
 * broadcast other than ringing, and onDestroy unregisters it.
 */
package com.bridetor.colorcallscreen.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.smartkitapp.R;

/**
 * The call screen of a ringing call, shown by PhoneStateReceiver's notification: the stored theme
 * colour, the caller's number, and answer / hang-up through TelecomManager. It closes as soon as
 * the phone stops ringing, the call being answered (here or elsewhere) or ended.
 */
public class CallScreenActivity extends AppCompatActivity {

    public static final String EXTRA_NUMBER = "number";

    public TelecomManager telecom;
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The constant is the receiver of equals, so a broadcast with no state extra (null)
            // also counts as not ringing and closes the screen.
            if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) finish();
        }
    };

    public static Intent createIntent(Context context, String number) {
        // The new-task flag lets the activity start from a context that is not an activity, such
        // as the receiver's PendingIntent.
        return new Intent(context, CallScreenActivity.class).putExtra(EXTRA_NUMBER, number)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_call_screen);
        // The default 0 is a fully transparent colour; PhoneStateReceiver only shows this screen
        // once the key has been stored.
        findViewById(R.id.image_call).setBackgroundColor(getSharedPreferences(ColorCallScreenActivity.PREFS, MODE_PRIVATE)
                .getInt(ColorCallScreenActivity.KEY_THEME_COLOR, 0));
        ((TextView) findViewById(R.id.text_number)).setText(getIntent().getStringExtra(EXTRA_NUMBER));
        telecom = (TelecomManager) getSystemService(TELECOM_SERVICE);
        // Both TelecomManager calls rely on the ANSWER_PHONE_CALLS permission that
        // ColorCallScreenActivity requests.
        findViewById(R.id.button_answer).setOnClickListener(v -> telecom.acceptRingingCall());
        findViewById(R.id.button_hangup).setOnClickListener(v -> telecom.endCall());
        // The registration lives as long as the activity and is paired with the unregister in
        // onDestroy.
        registerReceiver(stateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(stateReceiver);
        super.onDestroy();
    }
}
