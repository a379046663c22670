/*
 * Stores one boolean, led_settings_scroll_shown, in a private SharedPreferences file named after
 * the package plus ".lededge". It reads false until setScrollShown writes it.
 */
package app.setup.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ScrollPrefs {

    private static final String LED_SETTINGS_SCROLL_SHOWN_KEY = "led_settings_scroll_shown";

    public static boolean wasScrollShown(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(LED_SETTINGS_SCROLL_SHOWN_KEY, false);
    }

    public static SharedPreferences getPrefs(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        return context.getSharedPreferences(packageName + ".lededge", Context.MODE_PRIVATE);
    }

    public static void setScrollShown(Context context, boolean value) {
        // apply writes to disk in the background, while a following wasScrollShown call already
        // sees the new value in memory.
        getPrefs(context).edit().putBoolean(LED_SETTINGS_SCROLL_SHOWN_KEY, value).apply();
    }
}
