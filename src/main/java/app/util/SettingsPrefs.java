/*
 * Reads and writes values in the private shared preferences file named settings_video. The generic
 * getters and putters take a key, and the getters also take a default; the photo lock count and
 * video path helpers wrap them with fixed keys. A null context makes the getters return their
 * default and the putters do nothing, and getPrefs returns null.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {


    /**
     * Returns def when the key is absent; a key stored with another type makes SharedPreferences
     * throw ClassCastException.
     */
    public static int getInt(Context context, String key, int def) {
        if (context == null)
            return def;
        SharedPreferences prefs = context.getSharedPreferences("settings_video",
                Context.MODE_PRIVATE);
        return prefs.getInt(key, def);
    }

    public static String getString(Context context, String key, String def) {
        if (context == null)
            return def;
        SharedPreferences prefs = context.getSharedPreferences("settings_video",
                Context.MODE_PRIVATE);
        return prefs.getString(key, def);
    }


    /**
     * Defaults to 0 when the count was never stored.
     */
    public static int getPhotoLockNo(Context context) {
        return getInt(context, "photo_lock_no", 0);
    }

    public static void setPhotoLockNo(Context context, int count) {
        putInt(context, "photo_lock_no", count);
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences("settings_video",
                Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // apply updates the in-memory values at once and writes to disk asynchronously, so a read
        // right after sees the new value.
        editor.apply();
    }


    public static String getVideoPath(Context context) {
        return SettingsPrefs.getString(context, "video_path", "");

    }

    public static void setVideoPath(Context context, String path) {
        putString(context, "video_path", path);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences("settings_video",
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }




    /**
     * Callers must handle a null result when the context is null.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (context != null)
            return context.getSharedPreferences("settings_video",
                    Context.MODE_PRIVATE);
        return null;
    }

}
