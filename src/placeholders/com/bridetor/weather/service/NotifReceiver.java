// Placeholder while this area's folder is left out of the build (see the pom's excludes).
package com.bridetor.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {}
}
