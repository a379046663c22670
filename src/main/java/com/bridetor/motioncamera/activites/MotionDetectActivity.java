/*
 * Entry gate for motion detection. It checks for a camera, requests whichever runtime permissions
 * are still missing for this Android version, then hands over to MotionDetectMainActivity and
 * finishes itself. It sets no layout of its own. PermissionRequester reports the outcome through
 * onGranted or onDenied.
 */
package com.bridetor.motioncamera.activites;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bridetor.motioncamera.R;

import shared.core.util.Connectivity;
import common.core.motioncamera.util.CameraChecker;
import lib.core.permission.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

public class MotionDetectActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MotionDetectActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen closes only when there is no camera and Connectivity.hasAccess is false.
        if (!CameraChecker.hasCamera(this) && !Connectivity.hasAccess(this)) {
            Toast.makeText(this, R.string.adm_mc_no_camera, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        int i;
        // Only missing permissions are collected: read storage below Android 13, write storage
        // below Android 10, and the camera on every version. Example: on API 31 with nothing
        // granted, the list is READ_EXTERNAL_STORAGE and CAMERA.
        List<String> requestPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.CAMERA);
        }
        // When everything is already granted, the main screen opens at once without a request.
        if (requestPermissions.size() == 0) {
            openMainScreen();
        } else {
            // Copies the list into the array form that PermissionRequester.request takes.
            String[] permissions = new String[requestPermissions.size()];
            for (i = 0; i < requestPermissions.size(); i += 1) {
                permissions[i] = requestPermissions.get(i);
            }
            PermissionRequester.request(this, permissions, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted() {

                    MotionDetectActivity.navigateToMain(MotionDetectActivity.this);
                }

                @Override
                public void onDenied() {

                    MotionDetectActivity.this.onPermissionDenied();
                }
            });
        }
    }

    public void onPermissionDenied() {
        // A denial shows a toast and closes the screen only when Connectivity.hasAccess is false.
        // Otherwise the activity stays open.
        if (!Connectivity.hasAccess(this)) {
            Toast.makeText(this, R.string.adm_mc_permissions_not_granted, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Static bridge the anonymous callback uses to call openMainScreen on the captured activity.
     */
    public static void navigateToMain(MotionDetectActivity activity) {
        activity.openMainScreen();
    }

    public final void openMainScreen() {
        startActivity(new Intent(this, MotionDetectMainActivity.class));
        // Finishing removes this gate from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }
}
