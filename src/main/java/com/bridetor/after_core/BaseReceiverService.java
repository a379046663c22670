/*
 * Subclasses supply the module and the broadcast filter; onCreate posts the foreground
 * notification and registers the module's receiver, and onDestroy unregisters it.
 */
package com.bridetor.after_core;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.selvaren.smartkitapp.R;

import app.module.AfterModule;

/**
 * Foreground service of an "after" module: it keeps the process alive and holds the module's
 * receiver registered for the broadcasts of createFilter().
 */
public abstract class BaseReceiverService extends Service {

    public final int foregroundId;
    public BroadcastReceiver receiver;

    public BaseReceiverService(int foregroundId) {
        this.foregroundId = foregroundId;
    }

    public abstract AfterModule getModule();

    public abstract IntentFilter createFilter();

    @Override
    public void onCreate() {
        super.onCreate();
        AfterModule module = getModule();
        // Without a module instance the service stops at once and registers nothing, so onDestroy
        // finds receiver null.
        if (module == null) {
            stopSelf();
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel has to exist before startForeground on Android 8 and later.
        BaseAfterCoreReceiver.createChannel(this, manager);
        startForeground(foregroundId, new NotificationCompat.Builder(this, BaseAfterCoreReceiver.CHANNEL_ID)
                .setSmallIcon(module.getConfig().getIcon())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.after_service_text))
                .build());
        receiver = module.getReceiver();
        // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver as well as system
        // ones.
        ContextCompat.registerReceiver(this, receiver, createFilter(), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Cleared so that the guard above skips a receiver that is already unregistered.
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
