package shared.core.permission;

import android.os.Build;

public class RuntimePermissions {

    /** Dangerous permissions are asked for at run time from API 23 on. */
    public static boolean requiresRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
