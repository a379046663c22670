package com.bridetor.colorcallscreen.receivers;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bridetor.colorcallscreen.activities.CallScreenActivity;
import com.bridetor.colorcallscreen.activities.ColorCallScreenActivity;
import com.selvaren.smartkitapp.R;

/**
 * The phone-state broadcast, declared in the manifest. While the phone rings and a theme is stored,
 * posts a notification whose full-screen intent shows CallScreenActivity, the way Android lets an
 * app show a call screen from the background; any other state takes the notification away.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "color_call_screen";
    public static final int NOTIFICATION_ID = 2211400;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(ColorCallScreenActivity.PREFS, Context.MODE_PRIVATE);
        // TelecomManager answers from API 26 and hangs up from API 28.
        if (!prefs.contains(ColorCallScreenActivity.KEY_THEME_COLOR) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        // With the call log permission the ringing broadcast comes twice, with and without the number: the one with it shows.
        if (!intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) return;
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        PendingIntent screen = PendingIntent.getActivity(context, NOTIFICATION_ID, CallScreenActivity.createIntent(context, number),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.screens_color_call_screen), NotificationManager.IMPORTANCE_HIGH));
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_icon)
                .setContentTitle(context.getString(R.string.screens_color_call_screen))
                .setContentText(number)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setContentIntent(screen)
                .setFullScreenIntent(screen, true)
                .build());
    }
}
