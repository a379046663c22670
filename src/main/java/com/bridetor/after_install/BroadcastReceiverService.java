/*
 * Keeps the install module's receiver registered for newly added packages inside a foreground
 * service with notification id 2211310.
 */
package com.bridetor.after_install;

import android.content.Intent;
import android.content.IntentFilter;

import com.bridetor.after_core.BaseReceiverService;

import app.install.AfterInstallModule;
import app.module.AfterModule;

public class BroadcastReceiverService extends BaseReceiverService {

    public BroadcastReceiverService() {
        super(2211310);
    }

    @Override
    public AfterModule getModule() {
        return AfterInstallModule.getInstance();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED carries a package: data URI, so without this scheme the filter matches no
        // such broadcast.
        filter.addDataScheme("package");
        return filter;
    }
}
