/*
 * Opens the barcode reader from the main screen's QR button. The camera permission is granted and
 * a back camera is mounted at 90 degrees. The test creates the preview surface by hand, fixes the
 * preview size, then feeds synthetic NV21 frames through the camera's preview callback. After each
 * frame it checks the decoded text the reader shows.
 */
package com.bridetor.barcode.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvaren.smartkitapp.R;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarcodeReaderActivityTest {

    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    private BarcodeReaderActivity openReader() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // A back camera with orientation 90 makes the reader handle a sensor turned a quarter from
        // the portrait screen.
        ShadowCamera.addCameraInfo(0, info);
        // With the permission already granted, the reader opens the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_qr_reader).performClick();
        BarcodeReaderActivity reader = Robolectric.buildActivity(BarcodeReaderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The host creates the preview surface.
        SurfaceView surface = reader.findViewById(R.id.surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the holder's callback list does not
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Sets the preview size after the surface callbacks have run. Every frame below is built
        // for 320x240.
        Camera.Parameters parameters = reader.camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        reader.camera.setParameters(parameters);
        return reader;
    }

    /**
     * An NV21 frame: white luminance with the code's dark modules drawn at (10, 10), or turned a
     * quarter, as the sensor mounted at 90 degrees sees a code held upright on the portrait screen.
     */
    private static byte[] frame(BitMatrix code, boolean upright) {
        // NV21 holds a full luminance plane plus half as many chroma bytes: 320*240 = 76800, so
        // 115200 bytes in total.
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        // 128 is neutral chroma, 235 is video-range white luminance, and 16 below is video-range
        // black.
        Arrays.fill(data, (byte) 128);
        Arrays.fill(data, 0, WIDTH * HEIGHT, (byte) 235);
        if (code != null) {
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // Upright frames rotate the code: module (x, y) goes to row HEIGHT-11-x,
                    // column y+10, so (0, 0) lands at row 229, column 10. Otherwise it goes to row
                    // y+10, column x+10.
                    if (code.get(x, y)) data[upright ? (HEIGHT - 11 - x) * WIDTH + y + 10 : (y + 10) * WIDTH + x + 10] = 16;
                }
            }
        }
        return data;
    }

    @Test
    public void decodesQrFrameFromCamera() throws Exception {
        BarcodeReaderActivity reader = openReader();
        TextView result = reader.findViewById(R.id.txtResult);

        shadowOf(reader.camera).invokePreviewCallback(frame(new QRCodeWriter().encode(
                "https://example.org/item?id=42", BarcodeFormat.QR_CODE, 200, 200), false));
        assertEquals("https://example.org/item?id=42", result.getText().toString());

        // A frame without a code keeps the last result and the scan going.
        shadowOf(reader.camera).invokePreviewCallback(frame(null, false));
        // A frame without a code keeps the previous result shown.
        assertEquals("https://example.org/item?id=42", result.getText().toString());

        // A 226-wide, 300-tall EAN-13 drawn rotated spans rows 4 to 229 and columns 10 to 309,
        // inside the 320x240 frame.
        shadowOf(reader.camera).invokePreviewCallback(frame(new EAN13Writer().encode(
                "5901234123457", BarcodeFormat.EAN_13, 226, 300), true));
        assertEquals("5901234123457", result.getText().toString());
    }

}
