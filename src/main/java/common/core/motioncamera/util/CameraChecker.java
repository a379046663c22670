package common.core.motioncamera.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the device has any camera.
 */
public class CameraChecker {

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
