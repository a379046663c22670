/*
 * Holds app-wide settings for the "keep_live_notif" notification and the list colours. The Builder
 * reads the stored notification status and, when it is on, sends a broadcast to NotifReceiver. It
 * then registers a new manager as the static instance. Other code reads colours and resource ids
 * from that instance. isConfigEnabled asks RemoteConfig for the boolean stored under the static
 * configKey, so RemoteConfig must be built before that call.
 */
package app.keeplive;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.toolkit.ads.AdsProvider;
import app.core.DefaultConfigProvider;
import app.config2.RemoteConfig;
import app.prefs.WeatherPrefs;

import com.bridetor.weather.service.NotifReceiver;

import java.lang.ref.WeakReference;

public class KeepLiveManager {

    public static KeepLiveManager instance;

    public AdsProvider config;

    public int iconRes;

    public int backgroundColorRes;

    public int colorRes;

    public int notificationIconRes;

    /**
     * Static, so constructing any manager overwrites the key that isConfigEnabled uses for every
     * caller.
     */
    public static String configKey;

    public boolean enabled;

    public KeepLiveManager(Application application, AdsProvider config, int iconRes, int backgroundColorRes, int colorRes, int notificationIconRes, String configKey, boolean enabled) {
        this.config = config;
        this.iconRes = iconRes;
        this.backgroundColorRes = backgroundColorRes;
        this.colorRes = colorRes;
        this.notificationIconRes = notificationIconRes;
        this.enabled = enabled;
        KeepLiveManager.configKey = configKey;
    }

    public static KeepLiveManager registerInstance(KeepLiveManager holder) {
        return setInstance(holder);
    }

    public static KeepLiveManager getInstance() {
        return instance;
    }

    public static KeepLiveManager setInstance(KeepLiveManager instance) {
        return KeepLiveManager.instance = instance;
    }

    /**
     * With no registered manager this reports true. Otherwise it returns the enabled flag given at
     * build time, not the remote config value.
     */
    public static boolean isActive() {

        KeepLiveManager manager = getInstance();

        if (manager != null) return manager.enabled;

        return true;
    }

    public boolean isEnabledNow() {
        return isConfigEnabled();
    }

    /**
     * Reads the saved preference and falls back to defaultNotifStatus only when nothing has been
     * stored yet.
     */
    public static boolean getNotifStatus(Context context, boolean defaultNotifStatus) {

        // stored notification status
        WeatherPrefs prefs = WeatherPrefs.getInstance(context);
        return prefs.getNotifStatus(defaultNotifStatus);
    }

    /**
     * An explicit intent aimed at NotifReceiver with action "keep_live_notif", so only that
     * receiver gets it.
     */
    public static void sendKeepLiveBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("keep_live_notif");
        intent.setClass(context, NotifReceiver.class);
        context.sendBroadcast(intent);
    }

    public static void cancelNotif(Context context) {

    }

    /**
     * A missing key reads as false through RemoteConfig.getBoolean. If RemoteConfig was never
     * built, this throws IllegalStateException.
     */
    public static boolean isConfigEnabled() {

        return RemoteConfig.getInstance().getBoolean(configKey);
    }

    public static class Builder {

        /**
         * Held weakly. The constructor already switched to the application context.
         */
        public final WeakReference<Context> contextRef;

        public AdsProvider config;

        /**
         * Stays false unless assigned before build(). It serves both as the fallback for the
         * stored status and as the manager's enabled flag.
         */
        public boolean notifEnabled;

        public int iconRes;

        public int backgroundColorRes;

        public int colorRes;

        public String configKey;

        public int notificationIconRes;

        public Builder(Application application, String configKey) {
            this.contextRef = new WeakReference<>(application.getApplicationContext());
            this.configKey = configKey;
        }

        public Builder attach(AdsProvider config) {
            this.config = config;
            return this;
        }

        public void build() {

            // Falls back to DefaultConfigProvider when attach() was not called.
            if (config == null) config = new DefaultConfigProvider();

            Application app = (Application) contextRef.get().getApplicationContext();

            // When nothing is stored, notifEnabled decides: true sends the broadcast, and false
            // takes the cancel path.
            if (getNotifStatus(app.getApplicationContext(), notifEnabled)) {
                sendKeepLiveBroadcast(app.getApplicationContext());
            } else {
                cancelNotif(app.getApplicationContext());
            }

            // Replaces any earlier manager. The colour and icon ids stay 0, meaning unset, unless
            // their Builder fields were assigned.
            registerInstance(new KeepLiveManager(app, config, iconRes, backgroundColorRes, colorRes, notificationIconRes, configKey, notifEnabled));
        }
    }
}
