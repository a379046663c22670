// Placeholder while this area's folder is left out of the build (see the pom's excludes): it only opens.
package com.bridetor.equalizer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class EqoVolActivity extends Activity {
    public static void start(Context context, boolean first, boolean second) { context.startActivity(new Intent(context, EqoVolActivity.class)); }
}
