// Placeholder while this area's folder is left out of the build (see the pom's excludes).
package com.bridetor.after_battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryStatusReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {}
}
