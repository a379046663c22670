/*
 * Charge module's hookup to the shared after-receiver: it lets only power connected and
 * disconnected broadcasts through and posts the notification with id 2211302, using the module
 * config's title and message.
 */
package com.bridetor.after_charge;

import android.content.Context;
import android.content.Intent;

import com.bridetor.after_battery.activity.BatteryOptimizeActivity;
import com.bridetor.after_core.BaseAfterCoreReceiver;

import app.module.AfterModule;
import app.norrarex.NorraRexManager;

/**
 * Handles the charger being plugged in or out with the after-charge notification, whose tap opens
 * the battery optimizer.
 */
public class ChargeStatusReceiver extends BaseAfterCoreReceiver {

    @Override
    public String getModuleKey() {
        return "com.bridetor.after.charge";
    }

    @Override
    public AfterModule getModule() {
        return NorraRexManager.getInstance();
    }

    @Override
    public boolean shouldIgnore(Context context, Intent intent) {
        // Ignored only when the action is neither one, so plug-in and plug-out each post and each
        // count toward the daily limit.
        return !Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                && !Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction());
    }

    @Override
    public void showNotification(Context context) {
        NorraRexManager module = NorraRexManager.getInstance();
        sendNotification(context, 2211302, 0, null,
                context.getString(module.getConfig().getTitle()),
                context.getString(module.getConfig().getMessage()));
    }

    @Override
    public Intent getTargetIntent(Context context) {
        // Same target as the battery module; menu_id 2211302 makes BatteryOptimizeActivity run the
        // charge module's ads.
        return new Intent(context, BatteryOptimizeActivity.class);
    }
}
