package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lazy singleton over the private "weather_tracker" preferences, built from the application
 * context.
 */
public class WeatherPrefs {

    public static WeatherPrefs instance;

    public final SharedPreferences prefs;

    public WeatherPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("weather_tracker", Context.MODE_PRIVATE);
    }

    public static WeatherPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherPrefs(context);
        }

        return instance;
    }

    public boolean getNotifStatus(boolean defaultStatus) {
        return prefs.getBoolean("weather_notif_status", defaultStatus);
    }

    public void setNotifStatus(boolean status) {
        // apply() writes to disk in the background, but getNotifStatus sees the new value at once.
        prefs.edit().putBoolean("weather_notif_status", status).apply();
    }
}
