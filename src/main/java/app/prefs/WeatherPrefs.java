/*
 * Wraps the app's private "weather_tracker" SharedPreferences for the notification on/off flag and
 * the last saved latitude and longitude, shared through one lazily created instance.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherPrefs {

    public static WeatherPrefs instance;

    public final SharedPreferences prefs;

    public WeatherPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("weather_tracker", Context.MODE_PRIVATE);
    }

    /**
     * Created on the first call only. Later calls ignore their context and return the same object,
     * which holds the application context's preferences.
     */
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
        // apply() writes to disk in the background, but later reads from these preferences see the
        // new value at once.
        prefs.edit().putBoolean("weather_notif_status", status).apply();
    }

    /**
     * The last known location, which ApiClient adds to every weather request.
     */
    public void setLocation(double lat, double lon) {
        // Both coordinates are stored as strings through String.valueOf, so 51.5 is saved as
        // "51.5" and parsed back by getLat.
        prefs.edit().putString("weather_lat", String.valueOf(lat)).putString("weather_lon", String.valueOf(lon)).apply();
    }

    public boolean hasLocation() {
        // Checks only the latitude key, which setLocation always writes together with the
        // longitude.
        return prefs.contains("weather_lat");
    }

    public double getLat() {
        // Returns 0.0 when nothing is saved, and hasLocation tells that case apart from a real
        // zero.
        return Double.parseDouble(prefs.getString("weather_lat", "0"));
    }

    public double getLon() {
        return Double.parseDouble(prefs.getString("weather_lon", "0"));
    }
}
