/*
 * Shows a short toast for a string resource id in the given context.
 */
package lib.core.messages;

import android.content.Context;
import android.widget.Toast;

public final class Messages {
    public static void show(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
