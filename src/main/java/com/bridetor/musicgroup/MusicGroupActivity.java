package com.bridetor.musicgroup;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import lib.core.permission.PermissionRequester;
import shared.core.util.Connectivity;

import java.util.ArrayList;
import java.util.List;

public class MusicGroupActivity extends AppCompatActivity {

    /**
     * Android 13 reads audio files with READ_MEDIA_AUDIO and never grants READ_EXTERNAL_STORAGE;
     * WRITE_EXTERNAL_STORAGE is only granted before Android 10.
     */
    public static final String READ_AUDIO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * start and open activity
     * @param context the context used to start the activity
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MusicGroupActivity.class);
        context.startActivity(starter);
    }

    /**
     * show a dialog asking the user to turn on GPS
     */
    public final void showGpsDialog() {

        // The dialog appears only when Connectivity.isReady(this) is false; otherwise this method
        // does nothing and no prompt is shown.
        if(!Connectivity.isReady(this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.adm_mg_gps_not_enabled);
            builder.setMessage(R.string.adm_mg_turn_on_gps);
            builder.setPositiveButton(R.string.adm_mg_yes, (dialog, which) -> {

                openLocationSettings(dialog, which);

            });

            builder.setNegativeButton(R.string.adm_mg_no, (dialog, which) -> {

                cancelGpsDialog(dialog, which);
            });

            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * call this method when user clicks yes on Gps dialog to ask GPS turn on
     * @param dialog the pop up dialog asking what to do with Gps
     * @param which or index
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 3 must match the check in onActivityResult, or returning from the settings
        // screen will not re-check GPS.
        startActivityForResult(onGPS, 3);
    }

    /**
     * call this method when user clicks no on GPS dialog
     * @param dialog the dialog that asks user to turn on GPS
     * @param which or index
     */
    private void cancelGpsDialog(DialogInterface dialog, int which) {
        // The warning toast and finish run only when Connectivity.isReady is false; otherwise the
        // dialog just closes and the activity stays open.
        showGpsNotEnabledWarning();
        dialog.cancel();
    }

    /**
     * request the permissions that are not granted yet:
     *
     * 1. READ_EXTERNAL_STORAGE
     * 2. WRITE_EXTERNAL_STORAGE
     * 3. ACCESS_FINE_LOCATION
     * 4. ACCESS_COARSE_LOCATION
     *
     */
    public final void requestPermissions() {

        final List<String> list = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, READ_AUDIO)
        != PackageManager.PERMISSION_GRANTED)
            list.add(READ_AUDIO);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)  != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Android 13 lets Wi-Fi Direct find and join peers only with this one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.NEARBY_WIFI_DEVICES) != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.NEARBY_WIFI_DEVICES);

        // When everything is already granted, the user goes straight to the main screen without
        // any prompt.
        if(list.size() == 0)
            openMainActivity();
        else {
            // The pending permissions are copied into an array in the order they were checked.
            final String[] perms = new String[list.size()];

            for(int i = 0; i < list.size(); i++) {
                perms[i] = list.get(i);
            }

            PermissionRequester.request(this, perms, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted(){
                    openMainActivity();
                }

                @Override
                public void onDenied() {
                    // Any denied permission ends here, even if the others were granted.
                    showPermissionsNotGranted();
                }
            });
        }
    }

    /**
     * open the main music group screen and close this one
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MusicGroupMainActivity.class);
        startActivity(intent);
        // This screen is finished so that backing out of the main screen does not return to it.
        finish();
    }

    /**
     * check if GPS is currently enabled on device or not
     * @return true if Gps is enabled and false otherwise
     */
    public final boolean isGpsEnabled() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the settings screen, GPS is checked again. If it is still off the dialog is shown
        // again, so the user keeps returning here until GPS is on or they choose no.
        if (requestCode == 3) {
            if(!isGpsEnabled())
                showGpsDialog();
            else
                requestPermissions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GPS is handled first. Permissions are requested only once GPS is on, and the main screen
        // opens only after that.
        if(!isGpsEnabled())
            showGpsDialog();
        else
            requestPermissions();
    }

    public void showPermissionsNotGranted() {

        if(!Connectivity.isReady(this)) {

            Toast.makeText(MusicGroupActivity.this, R.string.adm_mg_permissions_not_granted,
                    Toast.LENGTH_LONG).show();
            // Toast and finish happen only when Connectivity.isReady is false.
            finish();
        }
    }

    public void showGpsNotEnabledWarning() {

        if(!Connectivity.isReady(this)) {
            Toast.makeText(MusicGroupActivity.this, R.string.adm_mg_gps_not_enabled_warning,
                    Toast.LENGTH_LONG).show();

            finish();
        }
    }
}
