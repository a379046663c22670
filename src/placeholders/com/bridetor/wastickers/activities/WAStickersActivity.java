// Placeholder while this area's folder is left out of the build (see the pom's excludes): it only opens.
package com.bridetor.wastickers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WAStickersActivity extends Activity {
    public static void startEmojis(Context context) { context.startActivity(new Intent(context, WAStickersActivity.class)); }
    public static void startStickers(Context context) { context.startActivity(new Intent(context, WAStickersActivity.class)); }
}
