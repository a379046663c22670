/*
 * Leaves a screen by finishing the given activity.
 */
package lib.tools.common.exit;

import android.app.Activity;

public final class ExitUtils {
    public static void exit(Activity activity) {
        activity.finish();
    }
}
