/*
 * Restarts WeatherService whenever a broadcast with the action "keep_live_notif" arrives; any
 * other action is ignored.
 */
package com.bridetor.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.keeplive.KeepLiveManager;

public class NotifReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("keep_live_notif")){
            // A foreground start is used only on Android O and later with the keep-live
            // notification status on, the same check onStartCommand makes before it calls
            // startForeground; otherwise the service is started plainly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && KeepLiveManager.getNotifStatus(context,KeepLiveManager.isActive())){
                context.startForegroundService(new Intent(context, WeatherService.class));
            }else {
                context.startService(new Intent(context, WeatherService.class));
            }
        }
    }
}
