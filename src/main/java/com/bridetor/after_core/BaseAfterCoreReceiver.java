/*
 * Common base of the after receivers: onReceive filters the broadcast, gates it by the module's
 * flags and daily count, then calls the subclass's showNotification, which calls sendNotification
 * to build the tap intent and post on the shared channel.
 */
package com.bridetor.after_core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvaren.smartkitapp.R;

import app.config2.RemoteConfig;
import app.core.util.ModuleConfig;
import app.module.AfterModule;

/**
 * Shared receiver of the "after" modules. A broadcast that the subclass does not ignore posts the
 * module's notification when the user flag and the remote flag are on and today's count is below
 * the remote daily limit, whose key the module holds as its title.
 */
public abstract class BaseAfterCoreReceiver extends BroadcastReceiver {

    /**
     * One channel id shared by every module's notifications and by the foreground-service
     * notifications of BaseReceiverService.
     */
    public static final String CHANNEL_ID = "after_core_channel";

    public abstract String getModuleKey();

    public abstract AfterModule getModule();

    public abstract boolean shouldIgnore(Context context, Intent intent);

    public abstract void showNotification(Context context);

    public abstract Intent getTargetIntent(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (shouldIgnore(context, intent)) {
            return;
        }
        AfterModule module = getModule();
        // A missing module instance drops the broadcast before any count is read.
        if (module == null || !module.isFeatureEnabled(context) || !module.shouldShowAd(context)) {
            return;
        }
        // The limit is read by the module's daily-limit key; with a limit of 3, counts 0, 1 and 2
        // pass and the fourth broadcast that day returns here.
        if (module.getTodayCount(context) >= RemoteConfig.getInstance().getLong(module.getDailyLimitKey())) {
            return;
        }
        // The count rises before the notification is posted, so a failure in showNotification
        // still uses up one of the day's slots.
        module.incrementCount(context);
        showNotification(context);
    }

    /**
     * smallIcon 0 takes the icon of the module's config; the tap opens getTargetIntent with
     * "menu_id" set to the notification id.
     */
    protected void sendNotification(Context context, int notificationId, int smallIcon, Bitmap largeIcon, String title, String text) {
        ModuleConfig config = getModule().getConfig();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(context, manager);

        Intent target = getTargetIntent(context);
        // menu_id carries the notification id so the opened screen can tell which module sent it.
        target.putExtra("menu_id", notificationId);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id as request code keeps each module's PendingIntent apart;
        // UPDATE_CURRENT refreshes the extras of an existing one, and IMMUTABLE is required on
        // Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : config.getIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        manager.notify(notificationId, builder.build());
    }

    public static void createChannel(Context context, NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.after_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void logEvent(Context context, String event) {
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }
}
