/*
 * Runs the camera preview on a SurfaceView and hands the luma plane of each preview frame to a
 * BlockFrameComparator. When compare reports a change, the whole frame is converted to ARGB,
 * wrapped in a Bitmap and saved under Pictures/MotionDetect. The camera is opened in onResume and
 * released in onPause, while the surface arrives separately through the SurfaceHolder callbacks.
 * Preview therefore starts from whichever of onResume or surfaceCreated runs second, since each
 * one starts it only when the other's object already exists.
 */
package com.bridetor.motioncamera.activites;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetor.motioncamera.R;

import app.core.AppHolder;
import app.imaging.BlockFrameComparator;
import app.imaging.FrameComparator;
import app.imaging2.YuvConverter;
import common.core.utils.ImageSaver;

import java.io.File;
import java.io.IOException;

/**
 * Shows the camera preview and compares the luma of each preview frame with the frames before it.
 * When motion is found the frame is saved as a picture into Pictures/MotionDetect, the folder that
 * MCPicturesListActivity lists.
 */
public class MotionDetectProcessActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Built from the platform's Pictures directory name, so it reads Pictures/MotionDetect;
     * ImageSaver gets it as the target folder.
     */
    public static final String PICTURES_FOLDER = Environment.DIRECTORY_PICTURES + File.separator + "MotionDetect";

    /**
     * One comparator lasts for the whole activity; its reference frame is reset in onResume
     * through static fields rather than by creating a new instance.
     */
    public final FrameComparator comparator = new BlockFrameComparator();
    public Camera camera;
    public Camera.Size previewSize;
    public SurfaceHolder surfaceHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_detect_process);
        AppHolder holder = AppHolder.getInstance();
        // A null holder, which the log message ties to setup in the Application class, closes the
        // screen, and the return skips the view setup below.
        if (holder == null) {
            Log.e("ADM", "init motion camera module in Application class");
            finish();
            return;
        }
        // Ad banners load only when a backend has been set on the holder.
        if (holder.backend != null) {
            holder.backend.loadTop(this, findViewById(R.id.top));
            holder.backend.loadBottom(this, findViewById(R.id.bottom));
        }
        SurfaceView preview = findViewById(R.id.preview);
        preview.getHolder().addCallback(this);
        findViewById(R.id.stopLayout).setOnClickListener(v -> onStopClicked(v));
    }

    private void onStopClicked(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The comparator keeps its reference frame in static fields: each run starts afresh.
        BlockFrameComparator.lastPixels = null;
        BlockFrameComparator.lastFrame = null;
        try {
            // Camera.open() without an argument opens the first back-facing camera and returns
            // null when there is none, so a null check follows as well as the catch.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // The camera is missing or held by another app.
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, R.string.adm_mc_no_camera, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Read on each open; onPreviewFrame uses this size to interpret the raw bytes, so it must
        // describe the preview that is actually running.
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        // When returning from a pause the surface may still exist, so the preview starts here;
        // otherwise surfaceCreated starts it.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping and releasing so no frame is delivered to a
            // released camera; nulling camera keeps surfaceCreated from using it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public final void startPreview() {
        try {
            // Needs both camera and surfaceHolder to be non-null; each caller checks one and has
            // just set the other.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // A failure to attach the display is only logged, and the preview stays off.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // camera is null before onResume opens it and after onPause releases it; in those cases
        // onResume starts the preview later.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later onResume waits for surfaceCreated instead of attaching a
        // destroyed surface.
        surfaceHolder = null;
    }

    /**
     * Preview frames arrive in NV21 (YUV420sp) at the preview size.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // An NV21 frame starts with w*h luma bytes, one per pixel; at 640x480 that is 307200 luma
        // bytes followed by 153600 interleaved chroma bytes.
        int w = previewSize.width;
        int h = previewSize.height;
        int[] luma = YuvConverter.extractLuma(data, w, h);
        // Only frames the comparator flags go through the full colour conversion and the save.
        if (comparator.compare(luma, w, h)) {
            savePicture(YuvConverter.argbToBitmap(YuvConverter.yuvToArgb(data, w, h), w, h));
        }
    }

    public final void savePicture(Bitmap bitmap) {
        try {
            // The current time in milliseconds becomes the picture's name, so names sort by
            // capture time.
            ImageSaver.saveImage(this, bitmap, String.valueOf(System.currentTimeMillis()), PICTURES_FOLDER);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.adm_mc_an_error_occurred, Toast.LENGTH_SHORT).show();
        }
    }
}
