/*
 * Sends accelerometer readings to the bubble level screen and checks the tilt angles its view
 * reports on both axes. The sensor is added to the shadow sensor manager before the activity is
 * built, so the activity can find it and listen to it.
 */
package com.bridetor.tools_measure.bubblemeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import com.bridetor.tools_measure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class BubbleLevelTest {

    @Test
    public void levelReadsTheTiltOfBothAxes() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(sensor);
        BubbleLevelActivity activity = Robolectric.buildActivity(BubbleLevelActivity.class).setup().get();
        BubbleLevelView level = activity.findViewById(R.id.bubble_level);

        // Right edge raised by 30 degrees.
        float g = 9.81f;
        // Components are g·sin 30° on x, nothing on y and g·cos 30° on z. The x tilt must read 30
        // while y stays level.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{g * 0.5f, 0f, g * 0.8660254f}).build());
        assertEquals(30f, level.getAngleX(), 0.01f);
        assertEquals(0f, level.getAngleY(), 0.01f);

        // Top edge lowered by 10 degrees.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0f, -g * 0.17364818f, g * 0.98480775f}).build());
        // The reading (0, −g·sin 10°, g·cos 10°) sets x back to 0. A negative y component must
        // give a negative angleY, here −10.
        assertEquals(0f, level.getAngleX(), 0.01f);
        assertEquals(-10f, level.getAngleY(), 0.01f);
    }
}
