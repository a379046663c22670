/*
 * Shows an image in a LoupeView magnifier whose zoom factor and radius follow two seek bars. The
 * image comes either from a new camera photo or from a picked gallery file. Each source first
 * checks its runtime permissions; if any is missing it requests them, and once
 * onRequestPermissionsResult sees a full grant it calls the same capture or pick method again. The
 * camera path creates a MediaStore entry first and keeps its Uri in cameraImageUri, because the
 * capture result is read from that field rather than from the returned Intent. Request codes tie
 * each launch or permission request to its branch in the two callbacks.
 */
package com.bridetor.microscope.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridetor.microscope.R;
import com.xenione.widget.loupe.LoupeView;

import shared.core.util.Connectivity;

public class MicroscopeActivity extends AppCompatActivity {

    /**
     * Request codes for the two activity results (1, 2) and the two permission requests (5, 6).
     * onActivityResult and onRequestPermissionsResult branch on these values.
     */
    private static final int IMAGE_CAPTURE_REQ_CODE = 1;
    private static final int IMAGE_PICTURE_REQ_CODE = 2;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 5;
    private static final int IMAGE_PERMISSION_REQUEST_CODE = 6;

    /**
     * Order matters here. captureFromCamera and the camera branch of onRequestPermissionsResult
     * read index 0 as camera and indexes 1 and 2 as storage. The whole array goes into the camera
     * permission request, so that result holds three entries.
     */
    public final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public LoupeView loupeView;

    /**
     * Set just before the capture Intent is sent, and read back when the capture result arrives.
     * The gallery Uri instead comes from the result Intent.
     */
    public Uri cameraImageUri;
    public Uri galleryImageUri;

    /**
     * Starts this screen with an explicit Intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MicroscopeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microscope);

        findViewById(R.id.backLayout).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.cameraLayout).setOnClickListener(v -> onCameraClicked(v));
        findViewById(R.id.galleryLayout).setOnClickListener(v -> onGalleryClicked(v));

        loupeView = findViewById(R.id.image_view);
        // Initial zoom factor, set before the bar is wired up.
        loupeView.setMFactor(2);

        AppCompatSeekBar factorBar = findViewById(R.id.factor_bar);
        // factorListener and radiusListener are instance field initializers, so they already exist
        // when onCreate runs even though they are declared further down.
        factorBar.setOnSeekBarChangeListener(factorListener);
        // The listener is attached before this call. If the bar's progress actually changes to 2,
        // the listener fires and sets the factor to 2 + 1 = 3, replacing the 2 set above.
        factorBar.setProgress(2);

        loupeView.setRadius(100);

        AppCompatSeekBar radiusBar = findViewById(R.id.radius_bar);
        radiusBar.setOnSeekBarChangeListener(radiusListener);
        // Radius maps one to one from the bar, so progress 100 gives the same radius of 100 set
        // above.
        radiusBar.setProgress(100);
    }

    // ==============================
    // region CLICKS
    // ==============================
    private void onBackClicked(View v) {
        finish();
    }

    private void onCameraClicked(View v) {
        captureFromCamera();
    }

    private void onGalleryClicked(View v) {
        pickFromGallery();
    }

    // endregion CLICKS

    public void captureFromCamera() {
        // All three entries must be granted before capturing (Android 13 on grants no storage
        // permission and needs only the camera). Otherwise all three are requested together, and a
        // full grant calls this method again.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[2]) == PackageManager.PERMISSION_GRANTED)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "My Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From Camera");
            cameraImageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent,
                    IMAGE_CAPTURE_REQ_CODE);
        } else {
            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Picking from the gallery needs only the storage permissions, and from Android 13 (TIRAMISU)
     * the check is skipped entirely. Without them, only the two storage entries are requested
     * under IMAGE_PERMISSION_REQUEST_CODE, and a full grant calls this method again.
     */
    public void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[2]) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), IMAGE_PICTURE_REQ_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMAGE_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each branch re-runs its action only on a full grant. The toasts appear only when
        // Connectivity.hasAccess returns false; otherwise grants and denials pass silently.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Exactly three results are required, matching the three-entry permissions array. On
            // Android 13 and later only the camera result at index 0 must be granted. Example:
            // results [granted, denied, denied] pass on API 33 but fail on API 30.
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                if (!Connectivity.hasAccess(this)) {
                    Toast.makeText(this, getString(R.string.camera_read_write_granted), Toast.LENGTH_SHORT).show();
                }
                captureFromCamera();
            } else {
                if (!Connectivity.hasAccess(this)) {
                    Toast.makeText(this, getString(R.string.permission_not_granted), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == IMAGE_PERMISSION_REQUEST_CODE) {
            // Matches the two storage entries that pickFromGallery requests; both must be granted.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (!Connectivity.hasAccess(this)) {
                    Toast.makeText(this, getString(R.string.read_write_granted), Toast.LENGTH_SHORT).show();
                }
                pickFromGallery();
            } else {
                if (!Connectivity.hasAccess(this)) {
                    Toast.makeText(this, getString(R.string.permission_not_granted), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the current image stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_CAPTURE_REQ_CODE) {
                // The camera writes into the Uri passed as EXTRA_OUTPUT, so the image is loaded
                // from the stored field rather than from the result Intent.
                if (cameraImageUri != null)
                    loupeView.setImageURI(cameraImageUri);
            } else if (requestCode == IMAGE_PICTURE_REQ_CODE) {
                // Kept in the field as the last picked image. A null data Uri leaves the view
                // unchanged.
                galleryImageUri = data.getData();
                if (galleryImageUri != null)
                    loupeView.setImageURI(galleryImageUri);
            }
        }
    }

    /**
     * Static accessor the seek-bar listeners use to reach the view from the enclosing activity.
     */
    public static LoupeView getLoupeView(MicroscopeActivity activity) {
        return activity.loupeView;
    }

    // ===========================================
    // region LISTENERS
    // ===========================================
    public SeekBar.OnSeekBarChangeListener factorListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is offset by one, so progress 0 gives factor 1 and progress 2 gives factor
            // 3. The bar's upper bound comes from its layout.
            getLoupeView(MicroscopeActivity.this).setMFactor(progress + 1);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public SeekBar.OnSeekBarChangeListener radiusListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is used as the radius unchanged, so progress 0 gives radius 0.
            getLoupeView(MicroscopeActivity.this).setRadius(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    // endregion LISTENERS
}
