/*
 * Drives the motion camera screens through Robolectric, from the app's main menu to the hub, the
 * detection screen, the saved pictures list and the single picture screen. Each test builds its
 * activities fresh, clicks their views and checks the started intents, toasts and the files under
 * Pictures/MotionDetect. Before any screen is built, setUp gives every test a camera feature, the
 * camera permission and an empty FileProvider cache. The helpers build NV21 preview frames, write
 * small JPEGs into the folder and count its entries.
 */
package com.bridetor.motioncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.motioncamera.activites.MCPictureActivity;
import com.bridetor.motioncamera.activites.MCPicturesListActivity;
import com.bridetor.motioncamera.activites.MotionDetectActivity;
import com.bridetor.motioncamera.activites.MotionDetectMainActivity;
import com.bridetor.motioncamera.activites.MotionDetectProcessActivity;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class MotionCameraTest {

    private Application app;
    /**
     * Folder that the detection screen and the list read and write. setUp only names it, so it may
     * not exist yet, and count treats that case as zero entries.
     */
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both are set before any activity is built, because the entry screen checks the camera
        // feature and the detection screen opens the camera. entryOpensHubOnlyWithCamera turns the
        // feature off again for its second half.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps the folders of the first test that shared; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MotionDetect");
    }

    @Test
    public void entryOpensHubOnlyWithCamera() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.selvaren.smartkitapp.R.id.btn_motion_camera).performClick();
        // The click only records the intent, so the test builds the entry screen from that intent
        // itself.
        Intent start = shadowOf(main).getNextStartedActivity();
        MotionDetectActivity entry = Robolectric.buildActivity(MotionDetectActivity.class, start).setup().get();
        assertEquals(MotionDetectMainActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // The entry screen starts the hub and then finishes itself.
        assertTrue(entry.isFinishing());

        // With no camera, the same screen must finish with the no-camera toast and start nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        MotionDetectActivity noCamera = Robolectric.buildActivity(MotionDetectActivity.class).setup().get();
        assertTrue(noCamera.isFinishing());
        assertEquals(app.getString(R.string.adm_mc_no_camera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noCamera).getNextStartedActivity());
    }

    @Test
    public void hubOpensDetectionAndSavedPhotos() {
        MotionDetectMainActivity hub = Robolectric.buildActivity(MotionDetectMainActivity.class).setup().get();
        assertFalse(hub.isFinishing());
        hub.findViewById(R.id.onOffImage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(MotionDetectProcessActivity.class.getName(), started.intent.getComponent().getClassName());
        // The detection screen is started for a result with request code 11.
        assertEquals(11, started.requestCode);
        hub.findViewById(R.id.savedPhotosButton).performClick();
        assertEquals(MCPicturesListActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void framesWithMotionSaveAPictureStillFramesDoNot() {
        MotionDetectProcessActivity process = Robolectric.buildActivity(MotionDetectProcessActivity.class).setup().get();
        // The camera field is read directly; setup() has already run the screen's start, so null
        // here means it got no camera.
        Camera camera = process.camera;
        assertNotNull(camera);
        // Frames are sized to the preview size the screen configured, so the buffer length matches
        // what its preview callback receives.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] still = frame(size.width, size.height, 0);
        // Three identical frames: whatever the first one is compared with, the later two show no
        // change, so no picture may be written.
        shadowOf(camera).invokePreviewCallback(still);
        shadowOf(camera).invokePreviewCallback(still.clone());
        shadowOf(camera).invokePreviewCallback(still.clone());
        assertEquals(0, count(folder));

        // A bright square a quarter of the width wide, for example 80x80 on a 320-wide preview,
        // changes the top-left corner against the still frames and must save exactly one picture.
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, size.width / 4));
        assertEquals(1, count(folder));

        // Stop closes the detection screen.
        process.findViewById(R.id.stopLayout).performClick();
        assertTrue(process.isFinishing());

        // A new run starts from its own first frame, not from the last frame of the run before.
        MotionDetectProcessActivity again = Robolectric.buildActivity(MotionDetectProcessActivity.class).setup().get();
        // Both frames are identical, so a second file would appear only if the first were compared
        // with the previous run's quarter-width frame.
        shadowOf(again.camera).invokePreviewCallback(frame(size.width, size.height, size.width / 2));
        shadowOf(again.camera).invokePreviewCallback(frame(size.width, size.height, size.width / 2));
        assertEquals(1, count(folder));
    }

    @Test
    public void listSelectsShowsDownloadsAndDeletes() throws Exception {
        // Two pictures are on disk before the list is built, so its adapter loads both.
        File first = picture("100.jpg");
        File second = picture("200.jpg");
        MCPicturesListActivity list = Robolectric.buildActivity(MCPicturesListActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());

        // With nothing selected, Show only toasts and starts no activity.
        list.findViewById(R.id.showLayout).performClick();
        assertEquals(app.getString(R.string.adm_mc_select_one), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // The adapter's order is not assumed; the index of 100.jpg is found by comparing the first
        // title with its path.
        int firstIndex = list.adapter.getPictures().get(0).getTitle().equals(first.getPath()) ? 0 : 1;
        // RecyclerView creates view holders only during layout, so the grid is measured and laid
        // out at 1080x1920 before findViewHolderForAdapterPosition can return the row to tap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(firstIndex).itemView.performClick();
        assertTrue(list.adapter.getPicture(firstIndex).isSelected());
        list.findViewById(R.id.showLayout).performClick();
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(MCPictureActivity.class.getName(), show.getComponent().getClassName());
        // The picture screen receives the selected file's path under the file_path extra.
        assertEquals(first.getPath(), show.getStringExtra("file_path"));

        // Download copies the selected picture to the top of the public Pictures folder under the
        // same name.
        list.findViewById(R.id.downloadLayout).performClick();
        assertEquals(app.getString(R.string.adm_mc_download_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "100.jpg").exists());

        // Delete removes only the selected file and its row, leaving 200.jpg and one item.
        list.findViewById(R.id.deleteLayout).performClick();
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void pictureScreenSharesTheFile() throws Exception {
        // Where a device keeps Pictures/MotionDetect (Robolectric puts the public folders elsewhere).
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/MotionDetect/300.jpg");
        // Creates the folder and an 8x8 JPEG, whose path goes to the screen through file_path as
        // the list passes it.
        file.getParentFile().mkdirs();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
        Intent intent = new Intent(app, MCPictureActivity.class).putExtra("file_path", file.getPath());
        MCPictureActivity screen = Robolectric.buildActivity(MCPictureActivity.class, intent).setup().get();
        screen.findViewById(R.id.shareLayout).performClick();
        // The looper is drained so anything the share click posted has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started intent is a chooser wrapping the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the URI's ending is checked, since its authority and path prefix come from the
        // app's FileProvider setup; the URI itself is the failure message.
        assertTrue(stream.toString(), stream.toString().endsWith("300.jpg"));
    }

    /** An NV21 frame of even grey, with a bright square of the given side in the top-left corner. */
    private static byte[] frame(int w, int h, int square) {
        // An NV21 buffer is w*h luminance bytes followed by w*h/2 interleaved chroma bytes; for
        // example, 4x2 gives 8 + 4 = 12 bytes.
        byte[] data = new byte[w * h * 3 / 2];
        Arrays.fill(data, 0, w * h, (byte) 90);
        // 128 is the neutral chroma value, so the whole frame carries no colour.
        Arrays.fill(data, w * h, data.length, (byte) 128);
        for (int y = 0; y < square; y++) {
            // Brightens luminance rows 0 to square-1, columns 0 to square-1; a square of 0 leaves
            // the frame uniform.
            Arrays.fill(data, y * w, y * w + square, (byte) 230);
        }
        return data;
    }

    private File picture(String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // try-with-resources closes the stream, so the JPEG is complete on disk before the list
        // reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static int count(File dir) {
        // list() returns null when the folder does not exist yet, and that case counts as zero.
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
