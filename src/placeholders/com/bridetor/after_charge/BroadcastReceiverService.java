// Placeholder while this area's folder is left out of the build (see the pom's excludes).
package com.bridetor.after_charge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BroadcastReceiverService extends Service {
    public IBinder onBind(Intent intent) { return null; }
}
