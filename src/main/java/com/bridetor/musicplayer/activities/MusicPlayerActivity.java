/*
 * Acts as the entry screen. It keeps the data Uri of an ACTION_VIEW intent and checks the first
 * two runtime permissions in MusicConstants.permissions. It then opens MPMainActivity with that
 * Uri, or on denial hands off to MPWarningActivity. Each branch that starts another screen also
 * finishes this one, and request code 1 links checkPermissions to onRequestPermissionsResult.
 */
package com.bridetor.musicplayer.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridetor.musicplayer.R;

import shared.core.music.helper.MusicConstants;
import shared.core.permission.RuntimePermissions;
import shared.core.util.Connectivity;

public class MusicPlayerActivity extends AppCompatActivity {

    /**
     * Stays null unless the activity was started with ACTION_VIEW, and is passed as is to
     * MPMainActivity.startWithUri.
     */
    public Uri intentUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_permission_control);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getAction() != null) {
                // The action is compared ignoring case; any other action leaves intentUri null.
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
                    intentUri = intent.getData();
                }
            }
        }

        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Anything but two granted results, including the empty array from a cancelled
                // request, leads to the warning screen instead of the main one.
                if (grantResults.length == 2 &&
                        grantResults[0]==PackageManager.PERMISSION_GRANTED &&
                        grantResults[1]==PackageManager.PERMISSION_GRANTED) {
                    if(!Connectivity.isRestricted(this)) {
                        Toast.makeText(this, getResources()
                                .getString(R.string.mp_read_granted), Toast.LENGTH_LONG).show();
                    }
                    launchMainActivity();
                    finish();
                } else {
                    if(!Connectivity.isRestricted(this)) {
                        Toast.makeText(this, getResources()
                                .getString(R.string.mp_not_granted), Toast.LENGTH_LONG).show();
                    }

                    Intent intent = new Intent(this, MPWarningActivity.class);
                    startActivity(intent);

                    finish();
                }
            }
        }
    }

    /**
     * When RuntimePermissions reports that no runtime check is needed, the main screen opens at
     * once. Otherwise only permissions[0] and permissions[1] are tested, although the whole array
     * is requested.
     */
    public final void checkPermissions() {
        boolean requiresCheck = RuntimePermissions.requiresRuntimePermissions();

        if(!requiresCheck){
            launchMainActivity();
            finish();
            return;
        }

        String[] permissions = MusicConstants.permissions;
        boolean isReady = ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED;

        if(isReady){
            launchMainActivity();
            finish();
        } else {
            // This activity stays open until the result for request code 1 arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    public final void launchMainActivity()
    {
        MPMainActivity.startWithUri(this, intentUri);
    }

}
