package com.bridetor.speedometeraltitude.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.speedometeraltitude.R;

import app.speedometer.SpeedometerManager;
import app.speedometer.location.LocationHelper;
import app.speedometer.location.PermissionHelper;
import app.speedometer.model.SpeedUnit;
import app.speedometer.ui.SpeedAdapter;

import java.util.Arrays;

/**
 * Speedometer (speed in km/h on a gauge whose range follows the chosen SpeedUnit) or altimeter,
 * both fed by GPS fixes.
 */
public class SpeedoMeterAltitudeActivity extends AppCompatActivity implements LocationListener {

    public static final String EXTRA_ALTITUDE = "altitude";
    public static final int GPS_REQUEST = 11;

    public boolean altitudeMode;
    public SpeedUnit unit = SpeedUnit.Car;
    public int[] maxSpeeds;
    public ProgressBar speedGauge, altitudeProgress;
    public TextView speedLabel, altitudeText;
    public SpeedAdapter adapter;
    public PermissionHelper permissionHelper;
    public LocationHelper locationHelper;
    public LocationManager locationManager;

    public static void startSpeedometer(Activity activity) {
        activity.startActivity(new Intent(activity, SpeedoMeterAltitudeActivity.class));
    }

    public static void startAltitude(Activity activity) {
        activity.startActivity(new Intent(activity, SpeedoMeterAltitudeActivity.class).putExtra(EXTRA_ALTITUDE, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedometer_altitude);
        altitudeMode = getIntent().getBooleanExtra(EXTRA_ALTITUDE, false);
        findViewById(R.id.speedometerLayout).setVisibility(altitudeMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.altitudeLayout).setVisibility(altitudeMode ? View.VISIBLE : View.GONE);

        speedGauge = findViewById(R.id.speedoMeter);
        speedLabel = findViewById(R.id.labelSpeed);
        altitudeProgress = findViewById(R.id.altitudeProgress);
        altitudeText = findViewById(R.id.txtAltitude);
        maxSpeeds = getResources().getIntArray(R.array.speed_unit_max);

        SpeedometerManager manager = SpeedometerManager.getInstance();
        if (manager != null) {
            manager.config.loadTop(this, findViewById(R.id.top));
            manager.config.loadBottom(this, findViewById(R.id.bottom));
        }

        adapter = new SpeedAdapter(this, this::selectUnit);
        adapter.setItems(Arrays.asList(SpeedUnit.values()));
        RecyclerView recycler = findViewById(R.id.recyclerSpeedLimit);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(adapter);
        selectUnit(unit);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        permissionHelper = new PermissionHelper(this);
        locationHelper = new LocationHelper(this);
        permissionHelper.ensurePermission(() -> locationHelper.checkSettings(enabled -> startUpdates(), GPS_REQUEST));
    }

    /**
     * The gauge's range follows the unit: a walk needs a short scale, a car a long one.
     */
    public void selectUnit(SpeedUnit selected) {
        unit = selected;
        adapter.setSelectedIndex(selected.getIndex());
        speedGauge.setMax(maxSpeeds[selected.getIndex()]);
    }

    @SuppressLint("MissingPermission")
    public void startUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    @Override
    public void onLocationChanged(@NonNull Location fix) {
        // GPS speed is in m/s.
        float kmh = fix.getSpeed() * 3.6f;
        speedGauge.setProgress(Math.round(kmh));
        speedLabel.setText(getString(R.string.speed_kmh, kmh));
        altitudeProgress.setVisibility(View.GONE);
        altitudeText.setText(getString(R.string.speed_altitude_m, fix.getAltitude()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The answer of the turn-on-location dialog that LocationHelper opened.
        if (requestCode == GPS_REQUEST && resultCode == RESULT_OK) startUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
    }
}
