/*
 * Runs an action only once both location permissions are held, and asks for them otherwise.
 * ensurePermission either runs the action at once or stores it and requests the missing
 * permissions with request code 10. The Activity must forward its onRequestPermissionsResult here,
 * or the stored action is never run.
 */
package app.speedometer.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public Activity activity;
    public Runnable pendingAction;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void ensurePermission(Runnable action) {
        // Below API 23 permissions are granted at install time, so the runtime check is skipped
        // and the action runs directly.
        boolean hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (!hasPermission) {
            hasPermission = (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
        if (hasPermission) {
            action.run();
        } else {
            // Only one action is kept, so a second call before the result arrives replaces the
            // first.
            pendingAction = action;
            requestMissingPermissions(REQUIRED_PERMISSIONS);
        }
    }

    public final boolean requestMissingPermissions(String[] permissions) {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : permissions) {

            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        // Returns true only when nothing is missing. Otherwise the request is sent on API 23 or
        // later and false is returned.
        if (!listPermissionsNeeded.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                activity.requestPermissions(listPermissionsNeeded.toArray(new String[0]), 10);

            return false;
        }

        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            // Only the first result is checked. With both permissions missing, that result is
            // ACCESS_FINE_LOCATION, because the list keeps the order of REQUIRED_PERMISSIONS. An
            // empty array, as on a cancelled request, leaves the action stored.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
            }
        }
    }
}
