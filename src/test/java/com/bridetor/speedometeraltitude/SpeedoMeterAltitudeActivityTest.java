/*
 * Tests the speedometer and altimeter screen, opened from the main menu as the user would open it,
 * with location permissions granted and the GPS provider turned on before each test. fix feeds a
 * simulated GPS fix through the shadow LocationManager, and the tests read the activity's labels,
 * gauge, unit and adapter fields. They check the gauge for each speed unit, the altitude text, and
 * that the screen stays open when GPS is off.
 */
package com.bridetor.speedometeraltitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.speedometeraltitude.activities.SpeedoMeterAltitudeActivity;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.speedometer.model.SpeedUnit;
import com.bridetor.speedtest.ScreenTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SpeedoMeterAltitudeActivityTest {

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private SpeedoMeterAltitudeActivity open(boolean altitude) {
        // The menu button decides the mode: btn_altitude opens the altimeter layout,
        // btn_speedometer the speedometer layout, and the started intent must name this activity.
        Intent started = ScreenTestSupport.fromMainMenu(altitude ? com.selvaren.smartkitapp.R.id.btn_altitude : com.selvaren.smartkitapp.R.id.btn_speedometer);
        assertEquals(SpeedoMeterAltitudeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SpeedoMeterAltitudeActivity.class, started).setup().get();
    }

    private void fix(float metersPerSecond, double altitude) {
        // Lets 2 s of fake time pass before each fix; the fix carries both the wall time and the
        // elapsed-realtime stamp, which Android needs for a complete Location.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setSpeed(metersPerSecond);
        fix.setAltitude(altitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void speedometerShowsKmhOnTheGaugeOfEachUnit() {
        SpeedoMeterAltitudeActivity activity = open(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speedometerLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.altitudeLayout).getVisibility());
        RecyclerView units = activity.findViewById(R.id.recyclerSpeedLimit);
        // The unit list is given a 1080 by 200 layout so a view holder exists for each unit index.
        units.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        units.layout(0, 0, 1080, 200);

        // Gauge maximum expected for each unit index; every unit gets the same fix of 12.5 m/s,
        // which is 45 km/h (12.5 × 3.6).
        int[] gaugeMax = {20, 60, 200, 240};
        for (SpeedUnit unit : SpeedUnit.values()) {
            units.findViewHolderForAdapterPosition(unit.getIndex()).itemView.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(unit, activity.unit);
            assertEquals(unit.getIndex(), activity.adapter.selectedIndex);

            fix(12.5f, 0);
            // The label shows km/h whatever unit is chosen, while the progress is capped at the
            // gauge maximum, e.g. 20 for index 0 and 45 for index 1.
            assertEquals(String.format("%.1f km/h", 45f), activity.speedLabel.getText().toString());
            assertEquals(gaugeMax[unit.getIndex()], activity.speedGauge.getMax());
            assertEquals(Math.min(45, gaugeMax[unit.getIndex()]), activity.speedGauge.getProgress());
        }
    }

    @Test
    public void altimeterShowsMetresOfTheFix() {
        SpeedoMeterAltitudeActivity activity = open(true);
        assertEquals(View.GONE, activity.findViewById(R.id.speedometerLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.altitudeLayout).getVisibility());

        fix(0, 1234.4);
        // The progress indicator is hidden once a fix arrives, and the altitude is rounded to
        // whole metres, so 1234.4 shows as 1234 m.
        assertEquals(View.GONE, activity.altitudeProgress.getVisibility());
        assertEquals(String.format("%.0f m", 1234.4), activity.altitudeText.getText().toString());
    }

    @Test
    public void speedometerStaysOpenWithLocationOff() throws Exception {
        // GPS is switched off before the screen opens, so the settings request is made at start.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SpeedoMeterAltitudeActivity activity = open(false);
        // LocationHelper asks Play services to turn location on; once a later ask has its answer, so has it.
        Task<LocationSettingsResponse> later = activity.locationHelper.settingsClient
                .checkLocationSettings(activity.locationHelper.settingsRequest);
        // Waits with a limit of 10000 until the later request is complete, then idles so the
        // helper's own answer is handled before checking that the activity is not finishing.
        ScreenTestSupport.idleUntil(later::isComplete, 10000);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
    }
}
