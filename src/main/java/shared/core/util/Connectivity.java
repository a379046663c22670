package shared.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

/**
 * Guards that tell whether a context can't be used now: null, or an activity that is finishing or
 * destroyed. Callers skip their UI work when a guard returns true; check answers the other way
 * (true while the context can be used), as its caller requests peers only when it passes.
 */
public final class Connectivity {

    private static boolean unusable(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null) break;
            context = base;
        }
        if (context == null) return true;
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isOffline(Context context) { return unusable(context); }
    public static boolean isDisabled(Context context) { return unusable(context); }
    public static boolean isUnavailable(Context context) { return unusable(context); }
    public static boolean isInvalid(Context context) { return unusable(context); }
    public static boolean isActivityFinishing(Context context) { return unusable(context); }
    public static boolean isActivityDestroyed(Context context) { return unusable(context); }
    public static boolean isDestroyed(Context context) { return unusable(context); }
    public static boolean isReady(Context context) { return unusable(context); }
    public static boolean isRestricted(Context context) { return unusable(context); }
    public static boolean isPremium(Context context) { return unusable(context); }
    public static boolean isConnected(Context context) { return unusable(context); }
    public static boolean hasAccess(Context context) { return unusable(context); }
    public static boolean check(Context context) { return !unusable(context); }

    public static void showPermissionDenied(Context context) {
        if (!unusable(context)) Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
    }
}
