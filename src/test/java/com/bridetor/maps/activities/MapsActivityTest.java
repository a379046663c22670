/*
 * Checks the maps screen when only coarse location is granted. The screen is opened from the main
 * activity's navigation drawer and asks for fine and coarse location; it gets fine denied and
 * coarse granted. It then shows a simulated location and passes it to a maps app through a geo:
 * intent.
 */
package com.bridetor.maps.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.selvaren.smartkitapp.R;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Test
    public void showsLocationWithCoarseAloneGrantedAndHandsItToMapsApp() {
        // Android 12+ lets the user grant approximate location alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(locationManager);
        // GPS is enabled so simulateLocation has a provider to deliver through.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_fragment_maps, 0);
        // The intent started by the drawer item builds the maps screen.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(maps).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                request.requestedPermissions);
        // The result is delivered by hand in the order requested: fine denied, coarse granted.
        maps.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        shadow.simulateLocation(fix);
        // Runs the callbacks the simulated location posted to the main looper before the text is
        // read.
        ShadowLooper.idleMainLooper();

        // Coordinates are shown with six decimals, separated by a comma and a space, so 52.52
        // becomes 52.520000.
        assertEquals("52.520000, 13.405000", ((TextView) maps.findViewById(R.id.screens_maps_location)).getText().toString());

        maps.findViewById(R.id.screens_maps_open).performClick();
        Intent intent = shadowOf(maps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The same six-decimal pair appears twice, as the geo point and as the q query, with no
        // space.
        assertEquals("geo:52.520000,13.405000?q=52.520000,13.405000", intent.getDataString());
    }
}
