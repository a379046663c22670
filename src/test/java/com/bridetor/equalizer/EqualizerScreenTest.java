/*
 * Robolectric tests for the equalizer and volume screen, opened from MainActivity's eqvol button.
 * After opening, the tests wait until the screen holds the service inherited from MusicTestBase.
 * Touch input goes through drag, which sends a whole gesture through the window's decor view so
 * scrolling parents can intercept it, and name dialogs are filled through answer. The tests read
 * effect levels back from the service's equalizer, bass boost, loudness enhancer and visualizer,
 * and read saved state from TrackRepository. They cover presets, bass boost, volume above 100
 * percent and the level meters.
 */
package com.bridetor.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bridetor.equalizer.activities.EqoVolActivity;
import com.bridetor.equalizer.utilities.EVSquareImageView;
import com.bridetor.equalizer.utilities.EVSquareRelativeLayout;
import com.bridetor.musicplayer.MusicTestBase;
import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.activities.MusicPlayerActivity;
import com.bridetor.musicplayer.data.TrackRepository;
import com.bridetor.musicplayer.models.MPPreset;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EqualizerScreenTest extends MusicTestBase {

    private EqoVolActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.selvaren.smartkitapp.R.id.btn_eqvol).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        EqoVolActivity activity = Robolectric.buildActivity(EqoVolActivity.class, intent).setup().get();
        // The assertions below read the same service through the inherited field, so they must not
        // run before the screen has a reference to it.
        waitFor(() -> activity.service != null);
        return activity;
    }

    private static List<String> names(List<MPPreset> presets) {
        List<String> names = new ArrayList<>();
        for (MPPreset preset : presets) names.add(preset.getName());
        return names;
    }

    /**
     * The latest AlertDialog's view must be an EditText or the cast fails. Idling after the
     * positive click lets the toast and repository writes finish before the caller asserts.
     */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Drags on the view, from and to the given fractions of its width and height, through the
     * window, so the scrolling panel sees the touches first.
     */
    private static void drag(EqoVolActivity activity, View view, float fromX, float fromY, float toX, float toY) {
        // Scrolls the whole view into the window first, so getLocationInWindow gives coordinates
        // the decor view routes to it.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        // Eleven events 20 ms apart: step 0 is DOWN, steps 1 to 9 are MOVE, and step 10 is UP.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The fraction reaches 1 at step 9 and stays there, so the UP lands on the target
            // point. For example, step 4 gives 4/9 and step 10 gives 9/9.
            float fraction = Math.min(step, 9) / 9f;
            // Fractions are of the view's size and are added to its window position, so a toY of
            // 1.2 ends below the view's bottom edge.
            float x = at[0] + view.getWidth() * (fromX + (toX - fromX) * fraction);
            float y = at[1] + view.getHeight() * (fromY + (toY - fromY) * fraction);
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, action, x, y, 0));
            // Idling after each event lets work posted by that event run before the next one
            // arrives.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void panelControlsKeepTheirDragsWhereThePanelScrolls() {
        EqoVolActivity activity = open();
        // A 910 Hz band drag from 450 down past the slider's end.
        drag(activity, activity.bandSeekBars[2], 0.5f, 0.35f, 0.5f, 1.2f);
        // The band stops at -1500 rather than following the finger below the slider.
        assertEquals(-1500, service.equalizer.getBandLevel((short) 2));

        // The bass dial turned from its left (17) to its top (50).
        activity.findViewById(R.id.maBassBoostLayout).performClick();
        // The panel is opened and its switch turned on first, because with the switch off the dial
        // changes nothing, as bassBoostFollowsTheSwitchAndTheDial shows.
        activity.findViewById(R.id.maBassBoostOnOffImage).performClick();
        drag(activity, activity.bassBoostView, 0.1f, 0.5f, 0.5f, 0.05f);
        // A dial value of 50 gives a rounded strength of 500, and 60 gives 600 in the bass boost
        // test.
        assertEquals(500, ((BassBoost) ReflectionHelpers.getField(service, "bassBoost")).getRoundedStrength());

        // The volume needle turned from its left (116%) to its top (150%).
        activity.findViewById(R.id.maVolumeLayout).performClick();
        drag(activity, activity.needleView, 0.1f, 0.5f, 0.5f, 0.05f);
        assertEquals(150, service.getVolumePercent());
    }

    @Test
    public void squareViewsTakeTheSmallerSizeOfTheirSpecs() {
        // A 100-pixel EXACTLY width and a 300-pixel AT_MOST height; both views come out 100 by
        // 100, the smaller of the two.
        int exact = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        int atMost = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        // app is inherited from MusicTestBase and serves as the Context for the bare views.
        for (View view : new View[]{new EVSquareImageView(app), new EVSquareRelativeLayout(app)}) {
            view.measure(exact, atMost);
            assertEquals(100, view.getMeasuredWidth());
            assertEquals(100, view.getMeasuredHeight());
        }
    }

    @Test
    public void equalizerTileOpensTheEqualizerPanelWithTheMusicLibraryRow() {
        EqoVolActivity activity = open();
        // The screen opens on the equalizer panel with the volume panel hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maEqualizerFrame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.maVolumeFrame).getVisibility());
        assertEquals("60 Hz", activity.bandTitles[0].getText().toString());
        assertEquals("14 kHz", activity.bandTitles[4].getText().toString());

        // Only the started component is checked, not the intent's extras.
        activity.findViewById(R.id.maOpenMusicLayout).performClick();
        assertEquals(MusicPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void presetsAreUsedSavedRenamedAndDeleted() {
        EqoVolActivity activity = open();
        // Three entries before the first drag.
        assertEquals(3, activity.presetAdapter.getCount());
        activity.presetSpinner.setSelection(1);
        // Two seconds of main-looper time let the selection callback and anything it posts with a
        // delay run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Position 1 becomes equalizer preset 1 and is saved in TrackRepository, and the edit
        // button stays hidden for it.
        assertEquals(1, service.equalizer.getCurrentPreset());
        assertEquals(1, TrackRepository.getEqualizerPreset(app));
        assertEquals(View.GONE, activity.editPresetButton.getVisibility());

        // A slider drag sets its band on the player and keeps the levels as the Custom preset.
        drag(activity, activity.bandSeekBars[0], 0.5f, 0.3335f, 0.5f, 0.3335f);
        // A press at 0.3335 of the slider's height sets band 0 to 500. That level is also stored
        // as the first custom preset, Custom, which becomes the selected name.
        assertEquals(500, service.equalizer.getBandLevel((short) 0));
        assertEquals(500, (short) TrackRepository.getCustomPresets(app).get(0).getBandLevels().get(0));
        assertEquals("Custom", TrackRepository.getSelectedPresetName(app));

        activity.findViewById(R.id.maCreatePresetLayout).performClick();
        // The new preset copies the current levels, so Party also holds 500 on band 0.
        answer("Party");
        assertEquals("Preset Party is created", ShadowToast.getTextOfLatestToast());
        assertEquals("[Custom, Party]", names(TrackRepository.getCustomPresets(app)).toString());
        assertEquals(500, (short) TrackRepository.getCustomPresets(app).get(1).getBandLevels().get(0));

        // After Party is created, the spinner has an entry at position 3. Selecting it shows the
        // edit button, which the preset at position 1 did not.
        activity.presetSpinner.setSelection(3);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.editPresetButton.getVisibility());
        activity.findViewById(R.id.maEditPresetLayout).performClick();
        // Editing renames the preset in place, so the list stays two long with Club where Party
        // was.
        answer("Club");
        assertEquals("Preset is updated", ShadowToast.getTextOfLatestToast());
        assertEquals("[Custom, Club]", names(TrackRepository.getCustomPresets(app)).toString());

        // The delete confirmation is an androidx AlertDialog, unlike the name dialogs read through
        // ShadowAlertDialog, so it is fetched with ShadowDialog and cast.
        activity.findViewById(R.id.maDeletePresetLayout).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Preset Club is deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("[Custom]", names(TrackRepository.getCustomPresets(app)).toString());
        // With only Custom saved, the spinner is back to three entries.
        assertEquals(3, activity.presetAdapter.getCount());
    }

    @Test
    public void bassBoostFollowsTheSwitchAndTheDial() {
        EqoVolActivity activity = open();
        activity.findViewById(R.id.maBassBoostLayout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maBassBoostFrame).getVisibility());
        // bassBoost is a private field of the service, read by reflection so the test can check
        // strength and enabled state directly.
        BassBoost bassBoost = ReflectionHelpers.getField(service, "bassBoost");

        // Off: the dial does nothing.
        activity.onBassBoostChanged(60);
        assertEquals(0, bassBoost.getRoundedStrength());

        // Turning the switch on stores the enabled flag in TrackRepository.
        activity.findViewById(R.id.maBassBoostOnOffImage).performClick();
        assertTrue(TrackRepository.isBassBoostEnabled(app));
        activity.onBassBoostChanged(60);
        // With the switch on, 60 on the dial gives a strength of 600 and enables the effect.
        assertEquals(600, bassBoost.getRoundedStrength());
        assertTrue(bassBoost.getEnabled());

        activity.findViewById(R.id.maBassBoostOnOffImage).performClick();
        // Switching off drops the strength to 0 and disables the effect. Switching back on
        // restores 600, so the dial value outlives the off state.
        assertEquals(0, bassBoost.getRoundedStrength());
        assertFalse(bassBoost.getEnabled());
        activity.findViewById(R.id.maBassBoostOnOffImage).performClick();
        assertEquals(600, bassBoost.getRoundedStrength());
    }

    @Test
    public void volumeButtonsAboveHundredBoostTheLoudnessAndTheMetersShowTheOutput() {
        // Granted before the screen opens, since the meters below read from the visualizer.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EqoVolActivity activity = open();
        activity.findViewById(R.id.maVolumeLayout).performClick();
        ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.getField(service, "visualizer"));
        // With every waveform byte set to 192, the left meter's levelNumber reads 50 once 150 ms
        // of main-looper time have passed.
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, (byte) 192);
                return Visualizer.SUCCESS;
            }
        });
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(50, (int) ReflectionHelpers.getField(activity.leftLedView, "levelNumber"));
        LoudnessEnhancer enhancer = ReflectionHelpers.getField(service, "loudnessEnhancer");
        AudioManager audioManager = (AudioManager) app.getSystemService(AudioManager.class);

        // The 160 button enables the loudness enhancer with a target gain of 600, turns the ring
        // to 207 degrees, and raises the music stream to its maximum.
        activity.findViewById(R.id.maVolume160Button).performClick();
        assertEquals(160, service.getVolumePercent());
        assertEquals(600f, enhancer.getTargetGain(), 0.1f);
        assertTrue(enhancer.getEnabled());
        assertEquals(207f, (float) ReflectionHelpers.getField(activity.ringView, "degree"), 0.1f);
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // At 40 percent the enhancer is off, the ring sits at 45 degrees, and the music stream is
        // lowered below its maximum instead.
        activity.findViewById(R.id.vfVolume40Button).performClick();
        assertFalse(enhancer.getEnabled());
        assertEquals(45f, (float) ReflectionHelpers.getField(activity.ringView, "degree"), 0.1f);
        assertTrue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }
}
