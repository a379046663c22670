/*
 * Base for install-driven features, plus static helpers that keep their state in the private
 * "after_core_prefs" SharedPreferences. Counters are stored per calendar day by appending a
 * yyyyMMdd date to the key. Boolean statuses read as true when never saved, and module switches
 * come from RemoteConfig. Every helper first checks Connectivity.isDisabled and, if so, returns 0
 * or false, or does nothing, without touching storage. Subclasses supply the receiver, today's
 * count, the limit key and the config through the abstract methods.
 */
package app.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bridetor.after_core.BaseAfterCoreReceiver;

import app.config2.RemoteConfig;
import shared.core.util.Connectivity;
import app.core.util.ModuleConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AfterModule {
    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale, so day keys stay stable.
     * "after_install_counter" becomes that key followed by eight digits: year, month, day.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    public boolean enabled = false;
    /**
     * Static switch checked by isModuleEnabled for every subclass; true makes all modules report
     * disabled.
     */
    public static boolean allModulesDisabled = false;


    /**
     * Returns 0 when Connectivity reports disabled or when no entry exists for today. A new day
     * therefore starts at 0 without clearing old entries.
     */
    public static int getCounter(final Context ctx, String counterKey) {
        if (Connectivity.isDisabled(ctx)) {
            return 0;
        }

        SharedPreferences pref = ctx.getApplicationContext().getSharedPreferences("after_core_prefs", Context.MODE_PRIVATE);
        // Counters are kept per day
        return pref.getInt(counterKey + getTodayKey(), 0);
    }

    public static boolean getSavedStatus(final Context ctx, String key) {
        if (Connectivity.isDisabled(ctx)) {
            return false;
        }

        SharedPreferences pref = ctx.getApplicationContext().getSharedPreferences("after_core_prefs", Context.MODE_PRIVATE);
        return getPrefBoolean(pref, key);
    }

    public static boolean getPrefBoolean(SharedPreferences pref, String key) {
        // Default true: a key that was never written reads as enabled.
        return pref.getBoolean(key, true);
    }


    public static String getTodayKey() {
        return dateFormat.format(new Date());
    }

    public static void incrementCounter(final Context ctx, String counterKey) {
        if (Connectivity.isDisabled(ctx)) {
            return;
        }

        SharedPreferences pref = ctx.getApplicationContext().getSharedPreferences("after_core_prefs", Context.MODE_PRIVATE);
        // Read then write: if getCounter gives today's value 2, then 3 is stored under the same
        // day key. apply updates the in-memory preferences at once and writes to disk later.
        int count = getCounter(ctx, counterKey) + 1;
        pref.edit().putInt(counterKey + getTodayKey(), count).apply();
    }


    /**
     * Checks run in this order: connectivity first, then the global switch, and only then
     * RemoteConfig's value for the key.
     */
    public static boolean isModuleEnabled(final Context ctx, String moduleKey) {
        if (Connectivity.isDisabled(ctx)) {
            return false;
        }

        if (allModulesDisabled) {
            return false;
        }
        return RemoteConfig.getInstance().getBoolean(moduleKey);
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Writes to the same file getSavedStatus reads, so saveStatus(ctx, false,
     * "after_install_enabled") makes isInstallEnabled return false.
     */
    public static void saveStatus(Context ctx, boolean status, String prefName) {
        if (Connectivity.isDisabled(ctx)) {
            return;
        }

        ctx.getApplicationContext().getSharedPreferences("after_core_prefs", Context.MODE_PRIVATE).edit().putBoolean(prefName, status).apply();

    }

    /**
     * Logs "after_notif_click" only when hasMenuId matches.
     */
    public static void handleNotificationClick(Activity activity, int id) {
        if (hasMenuId(activity, id)) {
            BaseAfterCoreReceiver.logEvent(activity, "after_notif_click");
        }
    }

    /**
     * Compares the launching intent's "menu_id" extra with id. A missing extra reads as -1, so an
     * id of -1 also matches an intent without the extra.
     */
    public static boolean hasMenuId(Activity activity, int id) {
        Intent intent = activity.getIntent();
        return intent != null && intent.getIntExtra("menu_id", -1) == id;
    }

    ///////////////////////// abstracts
    public abstract boolean isFeatureEnabled(Context context);
    public abstract boolean shouldShowAd(Context context) ;
    public abstract BroadcastReceiver getReceiver();
    public abstract int getTodayCount(Context ctx);
    public abstract String getDailyLimitKey();
    public abstract ModuleConfig getConfig();
    public abstract void incrementCount(Context ctx) ;


}
