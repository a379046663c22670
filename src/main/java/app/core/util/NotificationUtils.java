/*
 * Reports whether the user lets this app post notifications, through NotificationManagerCompat.
 */
package app.core.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationUtils {
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
