package com.bridetor.barcode.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.selvaren.smartkitapp.R;
import com.toolkit.ads.AdsProvider;

import java.io.IOException;

import lib.core.permission.PermissionRequester;

/**
 * Camera preview behind the ScannerOverlay. Every preview frame is decoded with ZXing and the
 * last decoded text is shown under the overlay.
 */
public class BarcodeReaderActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public final MultiFormatReader reader = new MultiFormatReader();
    public Camera camera;
    public SurfaceHolder surfaceHolder;
    public boolean permissionGranted;
    public TextView resultView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BarcodeReaderActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_barcode_reader);
        setTitle(R.string.screens_qr_reader);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getApplication() instanceof AdsProvider) {
            ((AdsProvider) getApplication()).loadTopBanner(this, findViewById(R.id.top));
            ((AdsProvider) getApplication()).loadBottomBanner(this, findViewById(R.id.bottom));
        }

        resultView = findViewById(R.id.txtResult);
        ((SurfaceView) findViewById(R.id.surface)).getHolder().addCallback(this);

        PermissionRequester.request(this, new String[]{Manifest.permission.CAMERA}, () -> {
            permissionGranted = true;
            startCamera();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        stopCamera();
    }

    /** Starts the preview once both the camera permission and the preview surface are there. */
    public void startCamera() {
        if (!permissionGranted || surfaceHolder == null || camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            resultView.setText(R.string.screens_camera_unavailable);
            return;
        }
        // The activity is held in portrait, so the back camera's mounting angle is the display
        // rotation the preview needs.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        camera.setDisplayOrientation(info.orientation);
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            stopCamera();
            resultView.setText(R.string.screens_camera_unavailable);
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Frames come in the default NV21 format, whose first width x height bytes are luminance. A
     * frame with no code is tried once more turned 90 degrees, as the portrait screen shows it, since
     * ZXing's 1D readers scan rows only.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result = decode(data, size.width, size.height);
        if (result == null) {
            byte[] turned = new byte[size.width * size.height];
            for (int i = 0; i < turned.length; i++) {
                turned[(i % size.width) * size.height + size.height - 1 - i / size.width] = data[i];
            }
            result = decode(turned, size.height, size.width);
        }
        if (result != null) resultView.setText(result.getText());
    }

    private Result decode(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame: keep scanning.
            return null;
        } finally {
            reader.reset();
        }
    }
}
