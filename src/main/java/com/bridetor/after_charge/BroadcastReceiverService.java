/*
 * Keeps the charge module's receiver registered for charger plug-in and plug-out inside a
 * foreground service with notification id 2211312.
 */
package com.bridetor.after_charge;

import android.content.Intent;
import android.content.IntentFilter;

import com.bridetor.after_core.BaseReceiverService;

import app.module.AfterModule;
import app.norrarex.NorraRexManager;

public class BroadcastReceiverService extends BaseReceiverService {

    public BroadcastReceiverService() {
        super(2211312);
    }

    @Override
    public AfterModule getModule() {
        return NorraRexManager.getInstance();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        // Both actions go to the one receiver, which accepts either.
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return filter;
    }
}
