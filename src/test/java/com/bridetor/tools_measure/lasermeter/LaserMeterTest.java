/*
 * Drives the laser meter screen with accelerometer readings and checks the distance text shown for
 * a given phone height. The unit is set to centimetres first because the settings object is
 * shared. In both samples the distance is the height times the tangent of the angle from straight
 * down, printed with two decimals and the unit. An upward aim shows a prompt instead of a number.
 */
package com.bridetor.tools_measure.lasermeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bridetor.tools_measure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import lib.modules.toolsmeasure.ruler.settings.LengthUnit;
import lib.modules.toolsmeasure.ruler.settings.MeasureSettings;

@RunWith(RobolectricTestRunner.class)
public class LaserMeterTest {

    @Test
    public void distanceFollowsFromHeightAndTilt() {
        MeasureSettings.INSTANCE.setUnit(LengthUnit.CM);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(sensor);
        LaserMeterActivity activity = Robolectric.buildActivity(LaserMeterActivity.class).setup().get();
        TextView distance = activity.findViewById(R.id.measureLaserDistance);
        // The height field starts at 150, the height the first reading is measured against.
        assertEquals("150", ((EditText) activity.findViewById(R.id.measureLaserHeight)).getText().toString());

        // Top edge 45 degrees from straight down: as far away as the phone is high.
        float g = 9.81f;
        // Equal y and z components give 45°, and tan 45° = 1, so the distance equals the 150 cm
        // height.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0f, -g * 0.70710678f, g * 0.70710678f}).build());
        assertEquals("150.00 cm", distance.getText().toString());

        // 60 degrees from down, from 100 cm.
        ((EditText) activity.findViewById(R.id.measureLaserHeight)).setText("100");
        // At 60° from down and a height of 100, 100 × tan 60° = 173.205..., shown rounded to
        // 173.21.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0f, -g * 0.5f, g * 0.8660254f}).build());
        assertEquals("173.21 cm", distance.getText().toString());

        // Aimed above the horizon, nothing on the floor is hit.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0f, g * 0.5f, g * 0.8660254f}).build());
        // A positive y component tips the aim above the horizon, and the aim prompt string
        // replaces the number.
        assertEquals(activity.getString(R.string.measure_laser_aim), distance.getText().toString());
    }
}
