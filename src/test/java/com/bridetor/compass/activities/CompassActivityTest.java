/*
 * Robolectric tests for the compass screen, opened through MainActivity's compass button. One test
 * registers shadow accelerometer and magnetometer sensors before the screen starts. It then feeds
 * one reading from each and checks the needle's rotation and the degree text. The other test
 * starts the screen with no sensors registered and expects the no-compass message.
 */
package com.bridetor.compass.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.selvaren.smartkitapp.R;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    private static CompassActivity openCompass() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_compass).performClick();
        return Robolectric.buildActivity(CompassActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void headingFromSensorsTurnsNeedle() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Sensors are added before openCompass: the no-sensor test shows that the screen settles
        // on its message as it starts.
        shadow.addSensor(accelerometer);
        shadow.addSensor(magnetometer);
        CompassActivity compass = openCompass();

        // Lying flat, with the field's horizontal part along -x: the top of the device faces east.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.81f}).build());
        // Gravity straight along z with this field gives a heading of 90 degrees. The needle is
        // turned by the negative of it, -90, while the text shows 90°.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{-30f, 0f, -40f}).build());

        // Compared within 0.01 degrees, since the heading comes from float math.
        assertEquals(-90f, compass.findViewById(R.id.compass_needle).getRotation(), 0.01f);
        assertEquals("90°", ((TextView) compass.findViewById(R.id.degreeText)).getText().toString());
    }

    @Test
    public void withoutSensorsSaysSo() {
        CompassActivity compass = openCompass();
        // With no sensors registered, degreeText holds screens_no_compass instead of a degree
        // value.
        assertEquals(compass.getString(R.string.screens_no_compass),
                ((TextView) compass.findViewById(R.id.degreeText)).getText().toString());
    }
}
