/*
 * Exercises the LED edge screen and its live wallpaper service under Robolectric, with
 * WallpaperManager replaced by the test's own shadow. The tests follow settings from the screen's
 * controls into the preferences from ScrollPrefs and into the LedBorder painter. They also check
 * that the settings survive reopening the screen, that a preset wallpaper or a cropped gallery
 * photo becomes the background file, and that an unreadable or unwritable background leaves no
 * image. The last tests cover the live wallpaper switch and the service's separate locked and
 * unlocked settings. Work that finishes later is awaited by waitFor, which advances the main
 * looper between polls.
 */
package com.bridetor.lededge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.lededge.activity.CropActivity;
import com.bridetor.lededge.activity.LedEdgeActivity;
import com.bridetor.lededge.activity.WallpapersActivity;
import com.bridetor.lededge.service.EdgeLightService;
import com.bridetor.lededge.view.LedBorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.lib.setup.util.ColorCodec;
import app.setup.picker.ColorListAdapter;
import app.setup.util.BackgroundFiles;
import app.setup.util.ScrollPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class LedEdgeActivityTest {

    /**
     * The Robolectric application, used for preferences, files and system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times. Each poll sleeps 20 ms of real time, so background threads can run,
     * then advances the main looper by 20 ms, so anything they posted runs as well. That gives
     * about 10 seconds in all, and the final assertTrue fails the test if the condition never
     * held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static LedEdgeActivity openLedEdge() {
        LedEdgeActivity activity = Robolectric.buildActivity(LedEdgeActivity.class).setup().get();
        // Advances the main looper 100 ms after setup so work the screen posted while starting has
        // run before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private SharedPreferences prefs() {
        // The preference store the tests expect the screen and the service to write and read.
        return ScrollPrefs.getPrefs(context);
    }

    @Test
    public void chosenColourAndWidthAreDrawnAsTheBorder() {
        LedEdgeActivity activity = openLedEdge();
        RecyclerView colours = activity.findViewById(R.id.rvBorderColor);
        // Before any click, the check mark sits on row 4, the default colour.
        RecyclerView.ViewHolder defaultRow = colours.findViewHolderForAdapterPosition(4);
        assertEquals(View.VISIBLE, defaultRow.itemView.findViewById(R.id.ivSelectedCheck).getVisibility());

        colours.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((SeekBar) activity.findViewById(R.id.seekBarBorderSize)).setProgress(35);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        int[] chosen = ColorListAdapter.colors.get(1);
        // The chosen colours are kept as one string under bordergradientcolors; decoding it must
        // give back exactly the int array at index 1 of the shared colour list.
        assertArrayEquals(chosen, ColorCodec.decode(prefs().getString("bordergradientcolors", "")));
        assertEquals(View.VISIBLE, colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivSelectedCheck).getVisibility());
        // Only one row is marked at a time, so the former default loses its check.
        assertEquals(View.GONE, colours.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ivSelectedCheck).getVisibility());

        LedBorder border = activity.findViewById(R.id.ledBorder);
        assertArrayEquals(chosen, border.painter.colors);
        // The border is laid out at the bitmap's 300 by 600 size before drawing, so it has bounds
        // for its path.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888));
        border.layout(0, 0, 300, 600);
        border.draw(canvas);
        ShadowLegacyCanvas shadowCanvas = Shadow.extract(canvas);
        // The legacy canvas shadow records each drawn path. Exactly one means the border is a
        // single stroked path, and its paint must carry stroke width 35 and a SweepGradient
        // shader.
        assertEquals(1, shadowCanvas.getPathPaintHistoryCount());
        Paint paint = shadowCanvas.getDrawnPathPaint(0);
        assertEquals(35f, paint.getStrokeWidth(), 0f);
        assertTrue(paint.getShader() instanceof SweepGradient);
    }

    @Test
    public void settingsAreKeptWhenTheScreenIsOpenedAgain() {
        // Driving the first screen through its controller lets the test take it through pause,
        // stop and destroy before a second screen opens, as after leaving and coming back.
        ActivityController<LedEdgeActivity> first = Robolectric.buildActivity(LedEdgeActivity.class).setup();
        ((SeekBar) first.get().findViewById(R.id.seekBarBorderSize)).setProgress(33);
        ((SwitchCompat) first.get().findViewById(R.id.switchNotch)).setChecked(false);
        // onColorSelected is called directly with the entry at index 6, without clicking the list.
        first.get().onColorSelected(ColorListAdapter.colors.get(6));
        first.pause().stop().destroy();

        LedEdgeActivity second = openLedEdge();
        assertEquals(33, ((SeekBar) second.findViewById(R.id.seekBarBorderSize)).getProgress());
        assertFalse(((SwitchCompat) second.findViewById(R.id.switchNotch)).isChecked());
        // With the notch switch off, the notch settings are hidden on reopening as well.
        assertEquals(View.GONE, second.findViewById(R.id.notchSettingsLayout).getVisibility());
        RecyclerView colours = second.findViewById(R.id.rvBorderColor);
        assertEquals(6, ((ColorListAdapter) colours.getAdapter()).selectedIndex);
        // The painter is checked too, so the restored width reaches the drawing and not only the
        // seek bar.
        assertEquals(33, ((LedBorder) second.findViewById(R.id.ledBorder)).painter.borderSize);
    }

    @Test
    public void presetWallpaperBecomesTheBackground() throws Exception {
        LedEdgeActivity activity = openLedEdge();
        ((SwitchCompat) activity.findViewById(R.id.switchImage)).setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bgImageSettingsLayout).getVisibility());
        activity.findViewById(R.id.btnWallpaper).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, WallpapersActivity.class), started.getComponent());

        WallpapersActivity wallpapers = Robolectric.buildActivity(WallpapersActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = wallpapers.findViewById(R.id.rvWpImages);
        // The preset grid holds 15 wallpapers, and the item at position 2 is chosen.
        assertEquals(15, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        // The wallpapers screen is finishing only after the choice is saved, so waiting for that
        // covers the save. The LED edge screen stays open and its painter must already hold the
        // new image without being reopened.
        waitFor(wallpapers::isFinishing);
        assertTrue(BackgroundFiles.hasBackground(context));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prefs().getBoolean("enableimage", false));
        LedBorder border = activity.findViewById(R.id.ledBorder);
        assertTrue(border.painter.enableImage);
        assertNotNull(border.painter.backgroundImage);
    }

    @Test
    public void unreadableBackgroundFileShowsNoImage() throws Exception {
        // As on a device, a file that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The background file exists but holds three bytes that do not form an image.
        try (OutputStream out = new FileOutputStream(BackgroundFiles.getBackgroundPath(context))) {
            out.write(new byte[]{1, 2, 3});
        }
        LedEdgeActivity activity = openLedEdge();
        ((SwitchCompat) activity.findViewById(R.id.switchImage)).setChecked(true);
        LedBorder border = activity.findViewById(R.id.ledBorder);
        assertTrue(border.painter.enableImage);
        // Image display stays on in the painter while the image itself is null.
        assertNull(border.painter.backgroundImage);
    }

    /**
     * Copies a bundled wallpaper asset into the cache directory and returns a file Uri to it, so
     * the photo handed back as the pick result is a decodable image file.
     */
    private Uri galleryImage() throws Exception {
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (InputStream in = context.getAssets().open("adm_le_wallpapers/05_kyotoAutumn.jpg");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream, writing only the
            // n bytes read each time.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return Uri.fromFile(file);
    }

    private CropActivity cropPickedPhoto(LedEdgeActivity activity) throws Exception {
        // The JVM has no EGL to ask for the largest texture: give the cropper its own fallback size.
        ReflectionHelpers.setStaticField(com.canhub.cropper.BitmapUtils.class, "mMaxTextureSize", 2048);
        activity.findViewById(R.id.btnPhoto).performClick();
        // The photo button starts a chooser, and its result is answered with the file Uri as the
        // picked data.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(galleryImage()));
        // Receiving the pick makes the LED edge screen start the crop screen, and that intent
        // builds the CropActivity.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, CropActivity.class), crop.getComponent());
        return Robolectric.buildActivity(CropActivity.class, crop).setup().get();
    }

    @Test
    public void croppedPhotoBecomesTheBackground() throws Exception {
        LedEdgeActivity activity = openLedEdge();
        CropActivity crop = cropPickedPhoto(activity);
        com.canhub.cropper.CropImageView cropView = crop.findViewById(R.id.cropView);
        // Waiting until getCroppedImage is non-null makes sure an image is loaded in the crop view
        // before it is rotated and saved.
        waitFor(() -> cropView.getCroppedImage() != null);

        crop.findViewById(R.id.rotate).performClick();
        // One press of rotate turns the image by 90 degrees.
        assertEquals(90, cropView.getRotatedDegrees());
        crop.findViewById(R.id.setTxt).performClick();

        // The crop screen finishes after saving, and the LED edge screen, still alive, must
        // already hold the background image.
        waitFor(crop::isFinishing);
        assertTrue(BackgroundFiles.hasBackground(context));
        assertTrue(prefs().getBoolean("enableimage", false));
        assertNotNull(((LedBorder) activity.findViewById(R.id.ledBorder)).painter.backgroundImage);
    }

    @Test
    public void failedCropSaveClosesTheProgressDialog() throws Exception {
        // A directory at the background file's path makes writing the file fail; mkdirs must
        // succeed for the test to mean anything.
        assertTrue(new File(BackgroundFiles.getBackgroundPath(context)).mkdirs());
        LedEdgeActivity activity = openLedEdge();
        CropActivity crop = cropPickedPhoto(activity);
        com.canhub.cropper.CropImageView cropView = crop.findViewById(R.id.cropView);
        waitFor(() -> cropView.getCroppedImage() != null);

        crop.findViewById(R.id.setTxt).performClick();
        // Right after the click, the latest dialog is the save's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // After the failed write the dialog must close, while the crop screen stays open and image
        // display stays off.
        waitFor(() -> !progress.isShowing());
        assertFalse(crop.isFinishing());
        assertFalse(prefs().getBoolean("enableimage", false));
    }

    @Test
    public void wallpaperSwitchOpensTheChooserOnEdgeLightService() {
        LedEdgeActivity activity = openLedEdge();
        ((SwitchCompat) activity.findViewById(R.id.switchEnableWallpaper)).setChecked(true);
        // Switching on starts the system live wallpaper chooser with EdgeLightService given as the
        // component.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(activity, EdgeLightService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        ((SwitchCompat) activity.findViewById(R.id.switchEnableWallpaper)).setChecked(false);
        // Switching off calls WallpaperManager.clear once, counted by the test shadow, whose
        // getWallpaperInfo returns null.
        assertEquals(1, WallpaperManagerShadow.clearCount);
    }

    @Test
    public void edgeLightUsesLockScreenSettingsWhileLocked() {
        openLedEdge();
        // Separate keys hold border size and image visibility for the locked and unlocked screen:
        // sizes 12 and 44, visibilities 30 and 90.
        prefs().edit().putInt("bordersize", 12).putInt("bordersizelockscreen", 44)
                .putInt("imagevisibilitylocked", 90).putInt("imagevisibilityunlocked", 30).commit();
        EdgeLightService service = Robolectric.setupService(EdgeLightService.class);
        // onCreateEngine gives the service's EdgeEngine, whose painter is read directly.
        EdgeLightService.EdgeEngine engine = (EdgeLightService.EdgeEngine) service.onCreateEngine();

        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // With the keyguard locked at creation, the painter takes the lock-screen values 44 and
        // 90.
        engine.onCreate(null);
        assertEquals(44, engine.painter.borderSize);
        assertEquals(90, engine.painter.imageVisibility);

        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        // After unlocking, the new bordersize of 13 reaches the painter without another onCreate,
        // together with the unlocked visibility of 30. The engine therefore follows preference
        // changes and reads the keyguard state again when one arrives.
        prefs().edit().putInt("bordersize", 13).commit();
        assertEquals(13, engine.painter.borderSize);
        assertEquals(30, engine.painter.imageVisibility);
        engine.onDestroy();
    }
}
