/*
 * Asks for location permission, then follows every enabled location provider and shows the newest
 * fix as latitude and longitude with six decimals. A grant sets permissionGranted and starts
 * updates at once. Because onPause removes the updates, onResume requests them again on later
 * returns. Each fix, whether a provider's cached value or a live update, goes through
 * onLocationChanged, which stores it in location and enables the open button. openInMaps reads
 * that stored fix, so the button stays disabled until one has arrived.
 */
package com.bridetor.maps.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selvaren.smartkitapp.R;
import com.toolkit.ads.AdsProvider;

import java.util.Locale;

import lib.core.permission.PermissionRequester;

/**
 * Shows the device's location on a plain stand-in for a map, and hands it to a maps app with a
 * geo: intent.
 */
public class MapsActivity extends AppCompatActivity implements LocationListener {

    public LocationManager locationManager;
    public Location location;
    /**
     * Set only by the permission callback; onResume checks it so updates are never requested
     * before permission is granted.
     */
    public boolean permissionGranted;
    public TextView locationView;
    public View openButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MapsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_maps);
        setTitle(R.string.screens_maps);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getApplication() instanceof AdsProvider) {
            ((AdsProvider) getApplication()).loadTopBanner(this, findViewById(R.id.top));
            ((AdsProvider) getApplication()).loadBottomBanner(this, findViewById(R.id.bottom));
        }

        locationView = findViewById(R.id.screens_maps_location);
        openButton = findViewById(R.id.screens_maps_open);
        openButton.setOnClickListener(v -> openInMaps());
        // openInMaps reads location directly, so the button stays off until onLocationChanged has
        // set it.
        openButton.setEnabled(false);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Android 12+ ignores a request for fine location alone; with coarse the user may grant either.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionRequester.request(this, permissions, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                permissionGranted = true;
                startUpdates();
            }

            @Override
            public void onDenied() {
                // A denial can still leave coarse location granted, and updates can then run on
                // the coarse providers, so that case is handled as a grant.
                if (ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) onGranted();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the permission callback may not have fired yet, so the flag is false
        // and onGranted starts the updates instead.
        if (permissionGranted) startUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen; any other item goes to the default
        // handling, whose result is returned.
        if (item.getItemId() == android.R.id.home) finish();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    /** Shows the newest last-known fix at once, then follows every enabled provider. */
    @SuppressLint("MissingPermission")
    public void startUpdates() {
        // getProviders(true) returns only enabled providers, and onProviderEnabled is empty, so a
        // provider switched on later is not followed until startUpdates runs again.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            // Keeps the newest cached fix: a fix at time 1000 followed by one at 1500 shows the
            // second, while an older one after it is skipped. On the first call location is null,
            // so any cached fix is taken.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                onLocationChanged(last);
            }
            // Updates come every 2000 ms with a minimum distance of 0, so fixes keep arriving
            // while the device stands still.
            locationManager.requestLocationUpdates(provider, 2000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        // Locale.US keeps a dot as the decimal separator whatever the device language; for
        // example, 48.8583701 shows as 48.858370.
        locationView.setText(String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
        openButton.setEnabled(true);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public void openInMaps() {
        // Uses the same dot-separated, six-decimal format as the display but without the space, so
        // the URI parses. For 48.85837, 2.294481 it gives
        // geo:48.858370,2.294481?q=48.858370,2.294481, with the point repeated as the query.
        String point = String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles a geo: view intent.
            Toast.makeText(this, R.string.screens_no_maps_app, Toast.LENGTH_SHORT).show();
        }
    }
}
