/*
 * Connects a feature that reacts to package installs to the shared AfterModule logic for
 * enablement, daily counting and configuration, keeping one static instance made by its Builder.
 * Builder.build() creates the module, sets its enabled flag from displayOnlyNotification and
 * publishes it through init(). On API 26 and later it then starts BroadcastReceiverService, as a
 * foreground service when notifications are allowed. The saved status and the daily counter go
 * through AfterModule's static helpers with the fixed keys "after_install_enabled" and
 * "after_install_counter". shouldShow reads the enabled key of the published instance, so build()
 * or init() must have run first.
 */
package app.install;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bridetor.after_install.BroadcastReceiverService;
import com.bridetor.after_install.PackageAddedReceiver;

import app.module.AfterModule;
import app.core.InterstitialAds;
import app.core.NativeAds;
import app.core.util.NotificationUtils;
import app.core.util.ModuleConfig;

import java.lang.ref.WeakReference;

public class AfterInstallModule extends AfterModule {
    public ModuleConfig config;
    public String dailyLimitKey;
    public InterstitialAds interstitialAds;
    public NativeAds nativeAds;
    /**
     * Created with the module; getReceiver returns this same object on every call.
     */
    public PackageAddedReceiver receiver = new PackageAddedReceiver();
    public String enabledKey;
    /**
     * The application argument is not stored. enabledKey becomes the remote-config key returned by
     * getEnabledKey().
     */
    public AfterInstallModule(Application application, InterstitialAds interstitialAds, NativeAds nativeAds, ModuleConfig config, String enabledKey, String dailyLimitKey) {
        this.interstitialAds = interstitialAds;
        this.nativeAds = nativeAds;
        this.config = config;
        this.enabledKey = enabledKey;
        this.dailyLimitKey = dailyLimitKey;
    }


    /**
     * Null until init or setInstance runs; shouldShow dereferences it.
     */
    public static AfterInstallModule instance;

    /**
     * Sets the enabled flag inherited from AfterModule; build passes displayOnlyNotification here.
     */
    public static void applyEnabled(AfterInstallModule module, boolean val) {
        module.setEnabled(val);
    }

    public static AfterInstallModule init(AfterInstallModule newConf) {
        setInstance(newConf);
        return newConf;
    }

    public static AfterInstallModule getInstance() {
        return instance;
    }

    public static AfterInstallModule setInstance(AfterInstallModule inst) {
        instance = inst;
        return instance;
    }

    public static class Builder {

        public final WeakReference<Context> contextRef;
        public InterstitialAds interstitialAds;
        public NativeAds nativeAds;
        /**
         * The builder has no setter for this, so it stays false unless a caller assigns the public
         * field directly.
         */
        public boolean displayOnlyNotification = false;
        public ModuleConfig config;
        public String enabledKey;
        public String dailyLimitKey;

        /**
         * enabledKey and dailyLimitKey are remote-config keys.
         */
        public Builder(Application application, ModuleConfig config, String enabledKey, String dailyLimitKey) {
            this.contextRef = new WeakReference<>(application.getApplicationContext());
            this.enabledKey = enabledKey;
            this.dailyLimitKey = dailyLimitKey;
            this.config = config;
        }

        public Builder setAds(InterstitialAds interstitialAds, NativeAds nativeAds) {
            this.nativeAds = nativeAds;
            this.interstitialAds = interstitialAds;
            return this;
        }

        public void build() {
            // Notification-only mode forbids an interstitial. With displayOnlyNotification true
            // and interstitialAds not null, build throws before anything is created or published.
            if(displayOnlyNotification && this.interstitialAds != null) {
                throw new IllegalStateException("AdmAfterInstallApp You need to pass interstitialAds null for 'displayOnlyNotification' mode");
            }

            Context context = contextRef.get();
            Application app = (Application) context.getApplicationContext();
            AfterInstallModule conf = new AfterInstallModule(app, this.interstitialAds, this.nativeAds, this.config, this.enabledKey, this.dailyLimitKey);
            // The enabled flag mirrors displayOnlyNotification, so with the default false the
            // module is created disabled. isEnabled is separate from isFeatureEnabled, which reads
            // saved preferences.
            applyEnabled(conf, this.displayOnlyNotification);

            AfterInstallModule.init(conf);

            // The service is started only on Android O (API 26) and later; on older versions build
            // ends after publishing the instance.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Intent intent = new Intent(context, BroadcastReceiverService.class);
                // With notifications allowed, startForegroundService is used, and the platform
                // expects the started service to call startForeground shortly after.
                if (NotificationUtils.areNotificationsEnabled(context)) {
                    context.startForegroundService(intent);
                } else {
                    // startService can throw on API 26 and later, for example when the app is in
                    // the background. Any exception is swallowed and the service simply does not
                    // start.
                    try {
                        context.startService(intent);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public boolean isFeatureEnabled(Context ctx) {
        return isInstallEnabled(ctx);
    }

    /**
     * True when never saved, because getSavedStatus defaults to true.
     */
    public static boolean isInstallEnabled(final Context ctx) {
        return getSavedStatus(ctx, "after_install_enabled");
    }

    /**
     * Reads the published instance's enabledKey, so getInstance() must not be null. The result is
     * also false when Connectivity reports disabled or when all modules are switched off.
     */
    public static boolean shouldShow(final Context ctx) {
        return isModuleEnabled(ctx, getInstance().getEnabledKey());
    }


    @Override
    public boolean shouldShowAd(Context context) {
        return AfterInstallModule.shouldShow(context);
    }

    @Override
    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * Today's entry of the per-day counter; a new day reads 0.
     */
    @Override public int getTodayCount(Context ctx) {
        return AfterModule.getCounter(ctx, "after_install_counter");
    }

    @Override public final String getDailyLimitKey() {
        return this.dailyLimitKey;

    }

    @Override public ModuleConfig getConfig() {
        return this.config;
    }

    /**
     * Uses the same key as getTodayCount, so the two stay in step.
     */
    @Override public void incrementCount(Context ctx) {
        AfterModule.incrementCounter(ctx, "after_install_counter");
    }

    public final String getEnabledKey() {
        return enabledKey;
    }
}
