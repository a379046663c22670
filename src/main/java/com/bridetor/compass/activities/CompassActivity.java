/*
 * Turns the needle to match the device's heading from the last accelerometer and magnetometer
 * readings. The listener is registered in onResume and removed in onPause, so readings arrive only
 * while the screen is visible. Each event overwrites the stored vector for its sensor. Once both
 * sensors have reported, the event builds a rotation matrix, takes the azimuth, and turns the
 * needle and the label.
 */
package com.bridetor.compass.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.smartkitapp.R;
import com.toolkit.ads.AdsProvider;

/**
 * Turns the needle to magnetic north from the accelerometer and magnetometer readings, and shows
 * the heading in degrees.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {

    public SensorManager sensorManager;
    public ImageView needleView;
    public TextView degreeView;
    /**
     * The last vector from each sensor; the flags say whether that sensor has reported at least
     * once since the activity was created.
     */
    public final float[] gravity = new float[3];
    public final float[] geomagnetic = new float[3];
    public boolean hasGravity;
    public boolean hasGeomagnetic;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CompassActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_compass);
        setTitle(R.string.screens_compass);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Banners load only when the Application implements AdsProvider.
        if (getApplication() instanceof AdsProvider) {
            ((AdsProvider) getApplication()).loadTopBanner(this, findViewById(R.id.top));
            ((AdsProvider) getApplication()).loadBottomBanner(this, findViewById(R.id.bottom));
        }

        needleView = findViewById(R.id.compass_needle);
        degreeView = findViewById(R.id.degreeText);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Without either sensor, the label shows the no-compass text and no listener is
        // registered.
        if (accelerometer == null || magnetometer == null) {
            degreeView.setText(R.string.screens_no_compass);
            return;
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // One call removes the listener from both sensors.
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes; other items go to the framework.
        if (item.getItemId() == android.R.id.home) finish();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied out, since the framework may reuse the event object after this
            // call.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // getRotationMatrix fills this array; the null skips the inclination matrix.
        float[] rotation = new float[9];
        // Fails while either reading is missing or the device is in free fall.
        if (!hasGravity || !hasGeomagnetic
                || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) return;
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // Azimuth in -180..180 from the top of the device to magnetic north, made 0..359.
        int heading = (Math.round((float) Math.toDegrees(orientation[0])) + 360) % 360;
        // The needle turns against the device's heading, so at a heading of 270 it is rotated by
        // -270° and points at magnetic north.
        needleView.setRotation(-heading);
        degreeView.setText(getString(R.string.screens_degrees, heading));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
