/*
 * Tracks GPS fixes, shows each fix's time, date and coordinates, and looks up a street address for
 * it off the main thread. The chain starts in requestLocation: permission, then a GPS-enabled
 * check, then startUpdates, which registers this activity as the listener and replays the last
 * known fix. location and address hold the latest fix and its resolved address. saveAddress copies
 * both, plus the typed name, into a database row. loadSaved reloads the whole list into the
 * adapter at start and after every insert.
 */
package com.bridetor.gpstimeaddresscoord.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.gpstimeaddresscoord.R;

import app.gps.GpsModule;
import app.gps.location.LocationHelper;
import app.gps.model.GpsCoord;
import app.gps.ui.GpsCoordAdapter;
import app.gps.util.GpsHelper;
import app.gps.util.PermissionHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the GPS time, the coordinates and the address of the current fix, saves them under a name
 * and lists the saved ones.
 */
public class GPSTimeAddressCoordActivity extends AppCompatActivity implements LocationListener {

    /**
     * Request code for the turn-on-location dialog. onActivityResult matches it to resume updates.
     */
    public static final int GPS_REQUEST = 1001;

    public TextView timeView, dateView, coordView, addressView;
    public EditText nameView;
    public ProgressBar addressProgress;
    public GpsCoordAdapter adapter;
    public PermissionHelper permissionHelper;
    public LocationHelper locationHelper;
    public LocationManager locationManager;
    public Geocoder geocoder;
    /** The last fix, null until one arrives. */
    public Location location;
    /**
     * Updated only when a lookup finishes, so it can still belong to the fix before location when
     * saveAddress copies it.
     */
    public String address = "";

    public static void start(Context context) {
        context.startActivity(new Intent(context, GPSTimeAddressCoordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_time_address_coord);

        timeView = findViewById(R.id.gpsTime);
        dateView = findViewById(R.id.gpsDate);
        coordView = findViewById(R.id.gpsCoord);
        addressView = findViewById(R.id.gpsAddress);
        nameView = findViewById(R.id.editAddressName);
        addressProgress = findViewById(R.id.mAddressProgress);

        // The ad banners load only when a GpsModule instance exists. Otherwise the slots stay as
        // laid out.
        GpsModule module = GpsModule.getInstance();
        if (module != null) {
            module.adProvider.loadTop(this, findViewById(R.id.top));
            module.adProvider.loadBottom(this, findViewById(R.id.bottom));
        }

        // The adapter gets loadSaved as a callback so it can ask for the list to be reloaded.
        adapter = new GpsCoordAdapter(this, this::loadSaved);
        RecyclerView recycler = findViewById(R.id.recyclerAddress);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        findViewById(R.id.btnGPS).setOnClickListener(v -> requestLocation());
        findViewById(R.id.saveAddress).setOnClickListener(v -> saveAddress());
        // With no fix yet, the map opens at 0,0.
        findViewById(R.id.openAddress).setOnClickListener(v -> GpsHelper.openMap(this,
                location == null ? 0 : location.getLatitude(), location == null ? 0 : location.getLongitude()));

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(this, Locale.getDefault());
        permissionHelper = new PermissionHelper(this);
        locationHelper = new LocationHelper(this);
        // Both reads start here: the saved list from the database and a fix request, which may
        // first show a permission prompt.
        loadSaved();
        requestLocation();
    }

    public void requestLocation() {
        // Permission comes first, then the GPS-enabled check. The check's callback starts updates,
        // and GPS_REQUEST lets the answer of a turn-on dialog arrive in onActivityResult.
        permissionHelper.ensurePermission(() -> locationHelper.checkGpsEnabled(enabled -> startUpdates(), GPS_REQUEST));
    }

    /**
     * The suppression relies on requestLocation having ensured the permission before this runs.
     */
    @SuppressLint("MissingPermission")
    public void startUpdates() {
        // The spinner stays visible until an address lookup posts back.
        addressProgress.setVisibility(View.VISIBLE);
        // Asks for a GPS fix at most every 2000 ms with no minimum distance, delivered to
        // onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, this);
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Shows the cached fix at once instead of waiting for the first update. That fix may be
        // old.
        if (last != null) onLocationChanged(last);
    }

    @Override
    public void onLocationChanged(@NonNull Location fix) {
        location = fix;
        // getTime is epoch milliseconds. Both formats render it in the device's default time zone
        // and locale.
        Date time = new Date(fix.getTime());
        timeView.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(time));
        dateView.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(time));
        coordView.setText(fix.getLatitude() + "," + fix.getLongitude());
        // The Geocoder may go to the network, so it runs off the main thread.
        new Thread(() -> {
            // Each fix starts its own lookup thread. With a fix every 2 s and a slow Geocoder,
            // several can run at once and finish in any order; the last one to finish sets
            // address.
            String text = lookupAddress(fix);
            runOnUiThread(() -> {
                address = text;
                addressView.setText(text);
                addressProgress.setVisibility(View.GONE);
            });
        }).start();
    }

    /**
     * The first address line for the fix, or "" when the Geocoder has none.
     */
    public String lookupAddress(Location fix) {
        try {
            // Asks for at most one result, and only the first line of that address is used.
            List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) return found.get(0).getAddressLine(0);
        } catch (IOException e) {
            // no address for this fix
        }
        // An IOException and an empty result both yield "", which shows as a blank address.
        return "";
    }

    /**
     * Saves the current fix under the typed name, then reloads the list.
     */
    public void saveAddress() {
        // Without a fix there is nothing to save, so a warning toast shows instead.
        if (location == null) {
            Toast.makeText(this, R.string.gps_no_location_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        GpsCoord coord = new GpsCoord();
        coord.lat = location.getLatitude();
        coord.lng = location.getLongitude();
        // The name is stored as typed, including when it is empty.
        coord.addressName = nameView.getText().toString();
        coord.savedAddress = address;
        // Clearing the field is safe here because its text was already copied into coord.
        nameView.setText("");
        new Thread(() -> {
            // The insert and the reload both run off the main thread. The reload is chained after
            // the insert so the new row appears in the list.
            GpsHelper.getDatabase(this).addressDao().insert(coord);
            runOnUiThread(this::loadSaved);
        }).start();
    }

    public void loadSaved() {
        new Thread(() -> {
            List<GpsCoord> saved = GpsHelper.getDatabase(this).addressDao().getAll();
            // setItems is handed every saved row at once, on the UI thread.
            runOnUiThread(() -> adapter.setItems(saved));
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionHelper can run the callback given in requestLocation.
        permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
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
        // Unregisters this listener so GPS updates end with the activity.
        locationManager.removeUpdates(this);
    }
}
