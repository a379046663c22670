// Placeholder while this area's folder is left out of the build (see the pom's excludes): it only opens.
package com.bridetor.compass.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CompassActivity extends Activity {
    public static void start(Context context) { context.startActivity(new Intent(context, CompassActivity.class)); }
}
