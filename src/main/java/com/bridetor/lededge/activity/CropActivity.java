/*
 * Crop screen that loads the image from the static imageUri, locks the crop frame to 9:16, and on
 * save hands the cropped bitmap to BaseActivity to be scaled, written and the screen closed.
 */
package com.bridetor.lededge.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bridetor.lededge.R;
import com.canhub.cropper.CropImageView;

public class CropActivity extends BaseActivity {

    /**
     * Set by the caller before this activity starts; onCreate reads it once.
     */
    public static Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_le_activity_crop);

        CropImageView cropImageView = findViewById(R.id.cropView);
        cropImageView.setImageUriAsync(imageUri);
        cropImageView.setAspectRatio(9, 16);

        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        // Each tap adds 90 degrees to the current rotation.
        findViewById(R.id.rotate).setOnClickListener(v -> cropImageView.setRotatedDegrees(cropImageView.getRotatedDegrees() + 90));
        findViewById(R.id.setTxt).setOnClickListener(v -> onSaveClick(cropImageView, v));

        loadBanners();
    }

    private void onSaveClick(CropImageView cropImageView, View v) {
        // The crop itself is taken on the main thread; only scaling and the file write move to the
        // background.
        saveCroppedImage(cropImageView.getCroppedImage());

    }

    private void onBackClick(View v) {
        onBackPressed();
    }
}
