// Placeholder while this area's folder is left out of the build (see the pom's excludes): it only opens.
package com.bridetor.speedometeraltitude.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SpeedoMeterAltitudeActivity extends Activity {
    public static void startSpeedometer(Context context) { context.startActivity(new Intent(context, SpeedoMeterAltitudeActivity.class)); }
    public static void startAltitude(Context context) { context.startActivity(new Intent(context, SpeedoMeterAltitudeActivity.class)); }
}
