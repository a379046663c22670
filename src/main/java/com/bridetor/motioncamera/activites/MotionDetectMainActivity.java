/*
 * Home screen of the motion camera feature. One image opens MotionDetectProcessActivity for a
 * result, and a button opens the saved-pictures list. Like the other screens, it finishes early
 * when AppHolder has no instance. It fills its top and bottom views only when a backend is set.
 */
package com.bridetor.motioncamera.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetor.motioncamera.R;

import app.core.AppHolder;

public class MotionDetectMainActivity extends AppCompatActivity {

    /**
     * Request code for the process screen. onActivityResult below does nothing with it beyond
     * calling super.
     */
    private static final int REQUEST_MC_PROCESS = 11;

    public ImageView onOffImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_detect_main);
        AppHolder holder = AppHolder.getInstance();
        if (holder == null) {
            Log.e("ADM", "init motion camera module in Application class");
            finish();
            return;
        }
        if (holder.backend != null) {
            holder.backend.loadTop(this, findViewById(R.id.top));
            holder.backend.loadBottom(this, findViewById(R.id.bottom));
        }
        onOffImageView = findViewById(R.id.onOffImage);
        // Tapping the on/off image always opens the process screen. Nothing here changes the image
        // or tracks an on/off state.
        onOffImageView.setOnClickListener(v ->  onOnOffClicked(v));

        findViewById(R.id.backLayout).setOnClickListener(v -> onBackClicked(v));

        findViewById(R.id.savedPhotosButton).setOnClickListener(v -> onSavedPhotosClicked(v));
    }

    private void onOnOffClicked(View v) {
        openProcessScreen();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onSavedPhotosClicked(View v) {
        openPicturesList();
    }

    public final void openProcessScreen() {
        Intent intent = new Intent(this, MotionDetectProcessActivity.class);
        startActivityForResult(intent, REQUEST_MC_PROCESS);
    }

    public final void openPicturesList() {
        // Started without a result, so the list reloads from disk each time that screen is
        // created.
        Intent intent = new Intent(this, MCPicturesListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
