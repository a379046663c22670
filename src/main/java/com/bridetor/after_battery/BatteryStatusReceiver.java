/*
 * Battery module's hookup to the shared after-receiver: it names the module and its key, lets only
 * ACTION_BATTERY_LOW through, and posts the notification with id 2211301, taking title and message
 * from the module config.
 */
package com.bridetor.after_battery;

import android.content.Context;
import android.content.Intent;

import com.bridetor.after_battery.activity.BatteryOptimizeActivity;
import com.bridetor.after_core.BaseAfterCoreReceiver;

import app.module.AfterModule;
import app.selvizo.SelviZoManager;

/**
 * Handles the battery-low broadcast with the after-battery notification, whose tap opens the
 * battery optimizer.
 */
public class BatteryStatusReceiver extends BaseAfterCoreReceiver {

    @Override
    public String getModuleKey() {
        return "com.bridetor.after.battery";
    }

    @Override
    public AfterModule getModule() {
        return SelviZoManager.getInstance();
    }

    @Override
    public boolean shouldIgnore(Context context, Intent intent) {
        return !Intent.ACTION_BATTERY_LOW.equals(intent.getAction());
    }

    @Override
    public void showNotification(Context context) {
        SelviZoManager module = SelviZoManager.getInstance();
        // Small icon 0 falls back to the config icon and no large icon is set; 2211301 is also the
        // menu_id that BatteryOptimizeActivity checks.
        sendNotification(context, 2211301, 0, null,
                context.getString(module.getConfig().getTitle()),
                context.getString(module.getConfig().getMessage()));
    }

    @Override
    public Intent getTargetIntent(Context context) {
        return new Intent(context, BatteryOptimizeActivity.class);
    }
}
