/*
 * Runs an action once fine and coarse location are both granted. ensurePermission either runs the
 * action at once or stores it and asks the user. The Activity must forward
 * onRequestPermissionsResult to onPermissionResult, which runs the stored action when the first
 * result is granted.
 */
package app.gps.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles runtime location permissions.
 */
public class PermissionHelper {

    public Activity activity;
    /**
     * Only one action is held, so a second ensurePermission before the answer arrives overwrites
     * the first.
     */
    public Runnable pendingAction;

    /**
     * Tags the request so that onPermissionResult can ignore answers to other requests.
     */
    private static final int REQUEST_CODE = 9999;
    public static String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks if both location permissions are granted.
     * If not, stores the action and requests permission.
     */
    public void ensurePermission(Runnable action) {
        // Below Android 6.0, permissions are granted at install time, so the check passes.
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        if (granted) {
            action.run();
        } else {
            this.pendingAction = action;
            requestPermissions(LOCATION_PERMISSIONS);
        }
    }

    /**
     * Requests permissions if not already granted.
     *
     * @return true if all permissions are already granted, false otherwise
     */
    public final boolean requestPermissions(String[] permissions) {
        // Only permissions not yet granted are requested; for example, with coarse granted and
        // fine denied, only fine is asked for.
        List<String> deny = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deny.add(permission);
            }
        }

        if (!deny.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(deny.toArray(new String[0]), REQUEST_CODE);
            }
            return false;
        }
        return true;
    }

    /**
     * Call this from Activity.onRequestPermissionsResult
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked, which belongs to the first permission asked for. The
        // action is cleared after running, so a repeated result does not run it twice.
        if (requestCode == REQUEST_CODE &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }
}
