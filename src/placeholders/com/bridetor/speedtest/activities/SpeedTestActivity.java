// Placeholder while this area's folder is left out of the build (see the pom's excludes): it only opens.
package com.bridetor.speedtest.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SpeedTestActivity extends Activity {
    public static void launch(Context context) { context.startActivity(new Intent(context, SpeedTestActivity.class)); }
}
