// Placeholder while this area's folder is left out of the build (see the pom's excludes).
package com.bridetor.after_core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseAfterCoreReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {}
    public static void logEvent(Context context, String event) {}
}
