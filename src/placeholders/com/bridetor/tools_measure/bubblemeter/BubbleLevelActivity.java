// Placeholder while this area's folder is left out of the build (see the pom's excludes): it only opens.
package com.bridetor.tools_measure.bubblemeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BubbleLevelActivity extends Activity {
    public static void start(Context context) { context.startActivity(new Intent(context, BubbleLevelActivity.class)); }
}
