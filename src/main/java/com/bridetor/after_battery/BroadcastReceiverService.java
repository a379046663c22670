/*
 * Keeps the battery module's receiver registered for ACTION_BATTERY_LOW inside a foreground
 * service with notification id 2211311.
 */
package com.bridetor.after_battery;

import android.content.Intent;
import android.content.IntentFilter;

import com.bridetor.after_core.BaseReceiverService;

import app.module.AfterModule;
import app.selvizo.SelviZoManager;

public class BroadcastReceiverService extends BaseReceiverService {

    public BroadcastReceiverService() {
        // Differs from the module's notification id 2211301, so neither notification replaces the
        // other.
        super(2211311);
    }

    @Override
    public AfterModule getModule() {
        return SelviZoManager.getInstance();
    }

    @Override
    public IntentFilter createFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_LOW);
    }
}
