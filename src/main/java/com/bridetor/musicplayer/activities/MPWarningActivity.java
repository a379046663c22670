/*
 * Gives the user another chance to grant the runtime permissions in MusicConstants.permissions.
 * Its button runs requestAppPermissions, and the answer returns through onRequestPermissionsResult
 * under request code 1. When both permissions are granted, MPMainActivity opens and this screen
 * finishes; otherwise the user stays here with a toast.
 */
package com.bridetor.musicplayer.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridetor.musicplayer.R;

import shared.core.music.helper.MusicConstants;
import shared.core.permission.RuntimePermissions;
import shared.core.util.Connectivity;

public class MPWarningActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_warning);

        findViewById(R.id.waPermission).setOnClickListener(this::onPermissionButtonClick);
    }

    private void onPermissionButtonClick(View view) {
        requestAppPermissions();
    }

    /**
     * Returns without doing anything when runtime permissions are not required, and opens
     * MPMainActivity when both are granted already. Only the first two entries of
     * MusicConstants.permissions are checked, so the array needs at least two.
     */
    public final void requestAppPermissions() {
        boolean requiresCheck = RuntimePermissions.requiresRuntimePermissions();

        if(!requiresCheck){
            return;
        }

        String[] permissions = MusicConstants.permissions;
        boolean isReady = ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED;

        if(!isReady){
           // Request code 1 ties this request to the only case that onRequestPermissionsResult
           // handles.
           ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
           // Both were granted meanwhile, in the system settings.
           startActivity(new Intent(this, MPMainActivity.class));
           finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // Requires exactly two results, both granted. A cancelled request gives an empty
                // array, fails this test and keeps the user on this screen.
                if (grantResults.length == 2 &&
                        grantResults[0]==PackageManager.PERMISSION_GRANTED &&
                        grantResults[1]==PackageManager.PERMISSION_GRANTED) {

                    // The toast is skipped under restricted connectivity, but navigation to the
                    // main screen still happens.
                    if(!Connectivity.isRestricted(this)) {
                        Toast.makeText(this, getResources()
                                .getString(R.string.mp_read_granted), Toast.LENGTH_LONG).show();
                    }

                    Intent intent = new Intent(this, MPMainActivity.class);
                    startActivity(intent);

                    finish();
                } else {
                    if(!Connectivity.isRestricted(this)) {
                        Toast.makeText(this, getResources()
                                .getString(R.string.mp_not_granted), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
