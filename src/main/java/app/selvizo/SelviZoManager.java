/*
 * Sets up the after-battery module the same way the after-charge module is set up. The Builder
 * gathers the notification config, the two key names and optional ads, and build() creates a
 * SelviZoManager and makes it the static instance. On API 26 and later, build() then starts this
 * package's BroadcastReceiverService. The instance feeds AfterModule a BatteryStatusReceiver, the
 * config, the counter key and the enable checks. shouldShow reads the static instance, so build()
 * must come first.
 */
package app.selvizo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bridetor.after_battery.BatteryStatusReceiver;
import com.bridetor.after_battery.BroadcastReceiverService;

import app.core.InterstitialAds;
import app.core.InterstitialListener;
import app.core.notification.NotificationConfig;
import app.core.util.NotificationUtils;
import app.module.AfterModule;

import java.lang.ref.WeakReference;

public class SelviZoManager extends AfterModule {
    /**
     * Null until register runs. Every build() overwrites it with the newest manager.
     */
    public static SelviZoManager instance;
    /**
     * One receiver per manager, and getReceiver always returns this same object.
     */
    public BatteryStatusReceiver batteryReceiver = new BatteryStatusReceiver();
    public NotificationConfig config;
    public InterstitialAds ads;
    public InterstitialListener adListener;
    public String enabledKey;
    /**
     * dailyLimitKey is stored only to be returned by getDailyLimitKey. enabledKey is what
     * shouldShow passes to isModuleEnabled.
     */
    public String dailyLimitKey;

    public SelviZoManager(Application application, InterstitialAds ads, InterstitialListener adListener, NotificationConfig config, String enabledKey, String dailyLimitKey) {
        this.ads = ads;
        this.adListener = adListener;
        this.config = config;
        this.enabledKey = enabledKey;

       this.dailyLimitKey = dailyLimitKey;
    }

    public static void applyEnabled(SelviZoManager selviZoManager, boolean enabled) {
        selviZoManager.setEnabled(enabled);
    }

    public static SelviZoManager register(SelviZoManager selviZoManager) {
        setInstance(selviZoManager);
        return selviZoManager;
    }

    public static SelviZoManager getInstance() {
        return instance;
    }

    /**
     * Uses the fixed key "after_battery_enabled", not enabledKey, so it is independent of
     * shouldShow.
     */
    public static boolean isBatteryEnabled(Context context) {
        return getSavedStatus(context, "after_battery_enabled");
    }

    public static SelviZoManager setInstance(SelviZoManager selviZoManager) {
        instance = selviZoManager;
        return selviZoManager;
    }

    /**
     * This needs register to have run first, because it dereferences getInstance(). The lookup key
     * is enabledKey, the remote-config key.
     */
    public static boolean shouldShow(Context context) {
        return isModuleEnabled(context, getInstance().getEnabledKey());
    }

    /**
     * Writes the key that isBatteryEnabled reads back.
     */
    public static void setFeatureEnabled(Context context, boolean enabled) {
        saveStatus(context, enabled, "after_battery_enabled");
    }

    @Override
    public NotificationConfig getConfig() {
        return this.config;
    }

    @Override
    public BroadcastReceiver getReceiver() {
        return this.batteryReceiver;
    }

    /**
     * This feature flag and the ad check in shouldShowAd are answered from different keys.
     */
    @Override
    public boolean isFeatureEnabled(Context context) {
        return isBatteryEnabled(context);
    }

    /**
     * Reading and incrementing share "after_battery_counter", so every increment shows up in the
     * next read.
     */
    @Override
    public int getTodayCount(Context context) {
        return getCounter(context, "after_battery_counter");
    }

    @Override
    public void incrementCount(Context context) {
        incrementCounter(context, "after_battery_counter");
    }

    @Override
    public boolean shouldShowAd(Context context) {
        return shouldShow(context);
    }

    @Override
    public final String getDailyLimitKey() {
        return this.dailyLimitKey;
    }

    public final String getEnabledKey() {
        return this.enabledKey;
    }

    /**
     * Only a weak reference to the application context is kept. ads and adListener are null until
     * setAds is called, and displayOnlyNotification is false unless its field is set directly.
     */
    public static class Builder {
        public final WeakReference<Context> contextRef;
        public InterstitialAds ads;
        public InterstitialListener adListener;
        public NotificationConfig config;
        public String enabledKey;
        public String dailyLimitKey;
        public boolean displayOnlyNotification = false;

        public Builder(Application application, NotificationConfig config, String enabledKey, String dailyLimitKey) {
            this.contextRef = new WeakReference<>(application.getApplicationContext());
            this.dailyLimitKey = dailyLimitKey;
            this.enabledKey = enabledKey;
            this.config = config;
        }

        /**
         * Returns the builder so build() can follow in the same chain.
         */
        public Builder setAds(InterstitialAds ads, InterstitialListener listener) {
            this.adListener = listener;
            this.ads = ads;

            return this;
        }

        public void build() {
            // Non-null ads together with displayOnlyNotification is rejected here, before a
            // manager exists.
            if (displayOnlyNotification && ads != null)
                throw new IllegalStateException("Adm" + "SelviZoApp You need to pass interstitialAds null for 'displayOnlyNotification' mode");

            Context context = contextRef.get();
            Application application = (Application) context.getApplicationContext();
            SelviZoManager selviZoManager = new SelviZoManager(application, ads, adListener, config, enabledKey, dailyLimitKey);
            // The enabled value passed on is displayOnlyNotification, false by default. The
            // manager is configured before register publishes it.
            SelviZoManager.applyEnabled(selviZoManager, displayOnlyNotification);
            SelviZoManager.register(selviZoManager);


            // Nothing is started below API 26. On newer versions, the branch below picks a
            // foreground or a plain service start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent(context, BroadcastReceiverService.class);
                // Start as a foreground service only while notifications are enabled
                if (NotificationUtils.areNotificationsEnabled(context)) {
                    context.startForegroundService(serviceIntent);
                } else {
                    // From API 26, startService can throw while the app is in the background. The
                    // exception is caught so that build() still returns normally.
                    try {
                        context.startService(serviceIntent);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }
}
