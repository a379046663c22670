/*
 * Sets up the after-charge module. The Builder collects a notification config, two key names and
 * optional interstitial ads, and build() creates a NorraRexManager and stores it as the static
 * instance. On API 26 and later, build() also starts BroadcastReceiverService. The instance
 * supplies the AfterModule hooks: a ChargeStatusReceiver, the config, the counter key and the
 * enable checks. The static helpers shouldShow and shouldShowAd read that instance, so build() or
 * register must run before them.
 */
package app.norrarex;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bridetor.after_charge.BroadcastReceiverService;
import com.bridetor.after_charge.ChargeStatusReceiver;

import app.core.InterstitialAds;
import app.core.InterstitialListener;
import app.core.notification.NotificationConfig;
import app.core.util.NotificationUtils;
import app.module.AfterModule;

import java.lang.ref.WeakReference;

public class NorraRexManager extends AfterModule {
    /**
     * The one shared manager, set only through setInstance. It stays null until register runs, and
     * each later build() replaces it.
     */
    public static NorraRexManager instance;
    /**
     * Created once per manager and returned unchanged by getReceiver, so every caller gets the
     * same receiver object.
     */
    public ChargeStatusReceiver chargeReceiver = new ChargeStatusReceiver();
    public NotificationConfig config;
        public InterstitialAds ads;
    public InterstitialListener adListener;
    /**
     * enabledKey is the key that shouldShow looks up. dailyLimitKey is only handed back by
     * getDailyLimitKey for the inherited code.
     */
    public String enabledKey;
    public String dailyLimitKey;

    public NorraRexManager(Application application, InterstitialAds ads, InterstitialListener adListener, NotificationConfig config, String enabledKey, String dailyLimitKey) {
        this.ads = ads;
        this.adListener = adListener;
        this.config = config;
        this.enabledKey = enabledKey;

        this.dailyLimitKey = dailyLimitKey;
    }

    public static void applyEnabled(NorraRexManager norraRexManager, boolean enabled) {
        norraRexManager.setEnabled(enabled);
    }

    public static NorraRexManager register(NorraRexManager norraRexManager) {
        setInstance(norraRexManager);
        return norraRexManager;
    }

    public static NorraRexManager getInstance() {
        return instance;
    }

    /**
     * Reads the fixed key "after_charge_enabled" rather than enabledKey, so this flag is separate
     * from the one shouldShow checks.
     */
    public static boolean isChargeEnabled(Context context) {
        return getSavedStatus(context, "after_charge_enabled");
    }

    public static NorraRexManager setInstance(NorraRexManager norraRexManager) {
        instance = norraRexManager;
        return norraRexManager;
    }

    /**
     * This needs register to have run first, because it dereferences getInstance(). The lookup key
     * is enabledKey, the remote-config key.
     */
    public static boolean shouldShow(Context context) {
        return isModuleEnabled(context, getInstance().getEnabledKey());
    }

    /**
     * Writes the same fixed key that isChargeEnabled reads, so a value set here is what
     * isFeatureEnabled later reports.
     */
    public static void setFeatureEnabled(Context context, boolean enabled) {
        saveStatus(context, enabled, "after_charge_enabled");
    }

    @Override
    public NotificationConfig getConfig() {
        return this.config;
    }

    @Override
    public BroadcastReceiver getReceiver() {
        return this.chargeReceiver;
    }

    /**
     * The feature check uses the fixed key, while shouldShowAd goes through enabledKey; the two
     * answers come from different keys.
     */
    @Override
    public boolean isFeatureEnabled(Context context) {
        return isChargeEnabled(context);
    }

    @Override
    public final String getDailyLimitKey() {
        return this.dailyLimitKey;
    }

    /**
     * Both counter methods use "after_charge_counter", so the next getTodayCount sees each
     * incrementCount call.
     */
    @Override
    public int getTodayCount(Context context) {
        return getCounter(context, "after_charge_counter");
    }

    @Override
    public void incrementCount(Context context) {
        incrementCounter(context, "after_charge_counter");
    }

    @Override
    public boolean shouldShowAd(Context context) {
        return shouldShow(context);
    }

    public final String getEnabledKey() {
        return this.enabledKey;
    }

    /**
     * Static, so it works without a registered instance; the activity and the fixed id go straight
     * to the inherited handler.
     */
    public static void showSettings(Activity activity) {

        handleNotificationClick(activity, 2211302);
    }


    /**
     * Holds the application context only through a WeakReference. ads and adListener stay null
     * unless setAds is called. displayOnlyNotification stays false unless its public field is
     * assigned directly.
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
         * Returns this so the call can be chained before build().
         */
        public Builder setAds(InterstitialAds ads, InterstitialListener listener) {
            this.adListener = listener;
            this.ads = ads;

            return this;
        }

        public void build() {
            // In notification-only mode, ads passed through setAds make build() throw before any
            // manager is created or registered.
            if (displayOnlyNotification && ads != null)
                throw new IllegalStateException("Adm" + "NorraRexApp You need to pass interstitialAds null for 'displayOnlyNotification' mode");

            Context context = contextRef.get();
            Application application = (Application) context.getApplicationContext();
            NorraRexManager norraRexManager = new NorraRexManager(application, ads, adListener, config, enabledKey, dailyLimitKey);
            // setEnabled receives the value of displayOnlyNotification, which is false with a
            // default builder. Registering comes after this, so the static instance is already
            // configured when other code reads it.
            applyEnabled(norraRexManager, displayOnlyNotification);
            register(norraRexManager);

            // Below API 26 no service is started, and build() ends once the manager is registered.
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
