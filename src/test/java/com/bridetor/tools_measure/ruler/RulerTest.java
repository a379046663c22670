/*
 * Covers the ruler screens: the main scale in centimetres and inches, the two-edge band, the
 * rectangle, calibration and settings. Tests build activities with Robolectric, move views with
 * synthetic drags and read back what they draw through RecordingCanvas. Drawn lengths are compared
 * with pixel counts converted through ydpi. MeasureSettings is shared, so setUp resets unit,
 * coefficient and keep-screen-on before every test. Tests that change a setting rely on screens
 * built or resumed afterwards reading the new value.
 */
package com.bridetor.tools_measure.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.bridetor.tools_measure.R;
import com.bridetor.tools_measure.ruler.view.MainLeftRulerView;
import com.bridetor.tools_measure.ruler.view.OneRulerView;
import com.bridetor.tools_measure.ruler.view.RulerCalibrationView;
import com.bridetor.tools_measure.ruler.view.RulerDemoView;
import com.bridetor.tools_measure.ruler.view.ThreeRulerView;
import com.bridetor.tools_measure.ruler.view.TwoRulerView;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import lib.modules.toolsmeasure.ruler.settings.LengthUnit;
import lib.modules.toolsmeasure.ruler.settings.MeasureSettings;

@RunWith(RobolectricTestRunner.class)
public class RulerTest {

    @Before
    public void setUp() {
        MeasureSettings.INSTANCE.setUnit(LengthUnit.CM);
        MeasureSettings.INSTANCE.setCoefficient(1f);
        MeasureSettings.INSTANCE.setKeepScreenOn(false);
    }

    /**
     * Down, one move and up share one down time, 10 ms apart, so the view sees a single jump from
     * the start point to the end point.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static RecordingCanvas draw(View view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    static String fmt(float value, String unit) {
        // Locale.US keeps a point as the decimal mark whatever the machine's locale, so 1.234 with
        // cm becomes "1.23 cm", as the views draw it.
        return String.format(Locale.US, "%.2f %s", value, unit);
    }

    @Test
    public void unitSwitchAndCalibrationChangeTheDrawnScale() {
        // The ruler tile of the main menu opens the ruler.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.selvaren.smartkitapp.R.id.btn_ruler).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RulerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RulerActivity> controller = Robolectric.buildActivity(RulerActivity.class, started).setup();
        RulerActivity activity = controller.get();
        MainLeftRulerView left = activity.findViewById(R.id.leftRulerView);
        float ydpi = activity.getResources().getDisplayMetrics().ydpi;

        // Labelled marks every centimetre, minor ticks every millimetre.
        RecordingCanvas cm = draw(left);
        // Marks fall at pixels per centimetre (ydpi / 2.54) and per millimetre (ydpi / 25.4); at
        // 160 dpi that is about 62.99 and 6.30. The first label drawn is 1.
        assertEquals(ydpi / 2.54f, cm.firstMarkOfLength(left.getMarkCmWidth()), 0.01f);
        assertEquals(ydpi / 25.4f, cm.firstMarkOfLength(left.getMarkMmWidth()), 0.01f);
        assertEquals("1", cm.texts.get(0));

        activity.findViewById(R.id.radio_inch).performClick();
        assertEquals(LengthUnit.IN, MeasureSettings.INSTANCE.getUnit());
        RecordingCanvas inch = draw(left);
        // In inches the long mark comes at one inch (ydpi pixels) and the short one at an eighth
        // of an inch.
        assertEquals(ydpi, inch.firstMarkOfLength(left.getMarkCmWidth()), 0.01f);
        assertEquals(ydpi / 8, inch.firstMarkOfLength(left.getMarkMmWidth()), 0.01f);

        // A saved calibration shows when the screen comes back.
        MeasureSettings.INSTANCE.setCoefficient(1.5f);
        // The unit is still inches here, so with coefficient 1.5 the first long mark moves to 1.5
        // × ydpi once the screen pauses and resumes.
        controller.pause().resume();
        assertEquals(1.5f * ydpi, draw(left).firstMarkOfLength(left.getMarkCmWidth()), 0.01f);
    }

    @Test
    public void bandReportsItsLengthInTheChosenUnit() {
        RulerTwoActivity activity = Robolectric.buildActivity(RulerTwoActivity.class).setup().get();
        View band = activity.findViewById(R.id.rulerView);
        float ydpi = activity.getResources().getDisplayMetrics().ydpi;
        // h is read once and reused for the second activity, which assumes both bands lay out at
        // the same height.
        float h = band.getHeight();

        // The band starts over the middle 40 %; a drag below its centre moves its bottom edge.
        drag(band, 10f, 0.6f * h, 10f, 0.65f * h);
        // The bottom edge goes from 0.7h to 0.75h, so the band spans 0.45h. Pixels become
        // millimetres through ydpi / 25.4 and centimetres by a further division by 10; getDistance
        // must return the same number.
        assertEquals(fmt(0.45f * h / (ydpi / 25.4f) / 10f, "cm"), lastText(draw(band)));
        assertEquals(0.45f * h / (ydpi / 25.4f) / 10f, ((TwoRulerView) band).getDistance(), 0.001f);

        // Above the centre it moves the top edge.
        MeasureSettings.INSTANCE.setUnit(LengthUnit.IN);
        // A fresh activity is built after the unit change, so the band starts over the middle 40 %
        // again and reports inches.
        activity = Robolectric.buildActivity(RulerTwoActivity.class).setup().get();
        band = activity.findViewById(R.id.rulerView);
        drag(band, 10f, 0.4f * h, 10f, 0.2f * h);
        // The top edge goes from 0.3h to 0.1h, leaving 0.6h, which is 0.6h / ydpi in inches.
        assertEquals(fmt(0.6f * h / ydpi, "in"), lastText(draw(band)));
    }

    static String lastText(RecordingCanvas canvas) {
        return canvas.texts.get(canvas.texts.size() - 1);
    }

    @Test
    public void rectangleReportsWidthOnTopAndHeightAtTheSide() {
        RulerThreeActivity activity = Robolectric.buildActivity(RulerThreeActivity.class).setup().get();
        View view = activity.findViewById(R.id.rulerView);
        float mmPx = activity.getResources().getDisplayMetrics().ydpi / 25.4f;
        float w = view.getWidth();
        float h = view.getHeight();

        // A touch in the lower right quadrant moves the right and the bottom edges.
        drag(view, 0.6f * w, 0.6f * h, 0.6f * w + 20f, 0.6f * h + 30f);
        // The width starts at 0.4w. The drag adds 20 px to the right edge and 30 px to the bottom,
        // and the last two texts drawn are the width, then the height.
        RecordingCanvas canvas = draw(view);
        int n = canvas.texts.size();
        assertEquals(fmt((0.4f * w + 20f) / mmPx / 10f, "cm"), canvas.texts.get(n - 2));
        assertEquals(fmt((0.4f * h + 30f) / mmPx / 10f, "cm"), canvas.texts.get(n - 1));
        // getDistance reports the height, not the width.
        assertEquals((0.4f * h + 30f) / mmPx / 10f, ((ThreeRulerView) view).getDistance(), 0.001f);

        // The demo view draws its text turned and then straight.
        assertEquals(2, draw(new RulerDemoView(activity)).texts.size());
    }

    @Test
    public void onlyOkSavesTheCalibration() {
        RulerCalibrationActivity activity = Robolectric.buildActivity(RulerCalibrationActivity.class).setup().get();
        RulerCalibrationView view = activity.findViewById(R.id.rulerView);
        drag(view, 10f, 100f, 10f, 120f);
        // The scale stretches about its top end: dragging from y 100 to 120 multiplies it by 120 /
        // 100, giving 1.2.
        assertEquals(1.2f, view.getCoefficient(), 0.001f);
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
        // Close finishes without saving, so the shared coefficient keeps the 1 set in setUp.
        assertEquals(1f, MeasureSettings.INSTANCE.getCoefficient(), 0f);

        activity = Robolectric.buildActivity(RulerCalibrationActivity.class).setup().get();
        view = activity.findViewById(R.id.rulerView);
        drag(view, 10f, 100f, 10f, 80f);
        activity.findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());
        // OK stores the 0.8 from dragging 100 → 80.
        assertEquals(0.8f, MeasureSettings.INSTANCE.getCoefficient(), 0.001f);

        // The scale is stretched from its top end and kept within half and twice its size.
        activity = Robolectric.buildActivity(RulerCalibrationActivity.class).setup().get();
        view = activity.findViewById(R.id.rulerView);
        // A new calibration screen starts from the saved coefficient.
        assertEquals(0.8f, view.getCoefficient(), 0.001f);
        drag(view, 10f, 10f, 10f, 400f);
        // Dragging 10 → 400 asks for a forty-fold stretch, far past the upper limit, so the
        // coefficient stops at 2.
        assertEquals(2f, view.getCoefficient(), 0f);
    }

    @Test
    public void settingsKeepScreenOnResetCalibrationAndShare() {
        // Set before the settings screen opens, so the calibration reset has a value to undo.
        MeasureSettings.INSTANCE.setCoefficient(1.3f);
        RulerSettingActivity activity = Robolectric.buildActivity(RulerSettingActivity.class).setup().get();
        SwitchCompat sw = activity.findViewById(R.id.swKeepScreenOn);
        assertFalse(sw.isChecked());

        activity.findViewById(R.id.btnKeepScreenOn).performClick();
        assertTrue(sw.isChecked());
        assertTrue(MeasureSettings.INSTANCE.getKeepScreenOn());
        // A ruler screen built after the switch must set FLAG_KEEP_SCREEN_ON on its window and
        // show the saved coefficient.
        RulerOneActivity one = Robolectric.buildActivity(RulerOneActivity.class).setup().get();
        assertTrue((one.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1.3f, ((OneRulerView) one.findViewById(R.id.rulerView)).getCoefficient(), 0f);

        // Cancel keeps the calibration, OK resets it.
        activity.findViewById(R.id.btnCalibration).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the dialog button posted before the setting is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.3f, MeasureSettings.INSTANCE.getCoefficient(), 0f);
        activity.findViewById(R.id.btnCalibration).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, MeasureSettings.INSTANCE.getCoefficient(), 0f);

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with the store link built from the app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }
}
