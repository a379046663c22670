/*
 * Drives the time-and-address screen under Robolectric from start to end. The screen is opened
 * from the main menu and given a simulated GPS location and a stubbed geocoder address. The test
 * checks the time, date, coordinates and address it shows, then saves the entry, reads the list
 * row, copies it, opens it in a map app and deletes it. A second test checks that saving before
 * any location arrives only warns. Permissions and the GPS provider are set before each test, and
 * the static database handle is closed and cleared after it.
 */
package com.bridetor.gpstimeaddresscoord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.gpstimeaddresscoord.activities.GPSTimeAddressCoordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.gps.util.GpsHelper;
import com.bridetor.speedtest.ScreenTestSupport;

@RunWith(RobolectricTestRunner.class)
public class GPSTimeAddressCoordActivityTest {

    /**
     * Set in setUp before each test; it gives the location and clipboard services and the strings
     * the assertions compare against.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so the screen starts with location
        // access already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is switched on in the shadow LocationManager, which gives simulateLocation a
        // provider to deliver through.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void closeDatabase() {
        // GpsHelper keeps the database in a static field that outlives a single test; closing and
        // nulling it here keeps the next test from meeting the handle this one left behind.
        if (GpsHelper.database != null) GpsHelper.database.close();
        GpsHelper.database = null;
    }

    @Test
    public void fixIsShownSavedListedCopiedOpenedAndDeleted() throws Exception {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Harbour Road, Portsmouth");
        // The intent started by the main-menu button is checked to name this screen, then used to
        // build the activity.
        Intent started = ScreenTestSupport.fromMainMenu(com.selvaren.smartkitapp.R.id.btn_time_info);
        assertEquals(GPSTimeAddressCoordActivity.class.getName(), started.getComponent().getClassName());
        GPSTimeAddressCoordActivity activity = Robolectric.buildActivity(GPSTimeAddressCoordActivity.class, started).setup().get();
        // The geocoder is stubbed after setup, so a reverse lookup for the simulated location
        // returns this one address.
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.8);
        fix.setLongitude(-1.09);
        // The expected time and date strings are formatted from this same instant in the default
        // locale and time zone, so the test does not depend on where it runs.
        fix.setTime(1_700_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The address is filled in last, after the lookup, so the test idles until it is
        // non-empty, with a limit of 10000.
        ScreenTestSupport.idleUntil(() -> activity.addressView.getText().length() > 0, 10000);

        Date time = new Date(fix.getTime());
        assertEquals(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(time), activity.timeView.getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(time), activity.dateView.getText().toString());
        // Latitude and longitude are joined by a comma with no space, in their plain number form:
        // 50.8 and -1.09 give 50.8,-1.09.
        assertEquals("50.8,-1.09", activity.coordView.getText().toString());
        assertEquals("1 Harbour Road, Portsmouth", activity.addressView.getText().toString());

        activity.nameView.setText("Harbour");
        activity.findViewById(R.id.saveAddress).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerAddress);
        // Saving is not immediate, so the test waits for the adapter to hold the one saved row.
        ScreenTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
        View row = rowAt(list, 0);
        assertEquals("Harbour", text(row, R.id.gps_addressName));
        assertEquals("1 Harbour Road, Portsmouth", text(row, R.id.gps_savedAddress));
        assertEquals("50.8,-1.09", text(row, R.id.gps_coordinates));

        row.findViewById(R.id.gps_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the name, a blank line, then the coordinates; the address is not part
        // of it.
        assertEquals("Harbour\n\n50.8,-1.09", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.gps_copied), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.gps_locate).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:50.8,-1.09", map.getDataString());

        row.findViewById(R.id.gps_delete).performClick();
        // Delete asks for confirmation first, and only the positive button removes the entry.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0, 10000);
        assertEquals(app.getString(R.string.gps_deleted), ShadowToast.getTextOfLatestToast());
        // The database itself is counted, so the entry must be gone from storage and not only from
        // the list.
        assertEquals(0, savedCount());
    }

    @Test
    public void saveWithoutAFixOnlyWarns() throws Exception {
        GPSTimeAddressCoordActivity activity = Robolectric.buildActivity(GPSTimeAddressCoordActivity.class).setup().get();
        activity.findViewById(R.id.saveAddress).performClick();
        assertEquals(app.getString(R.string.gps_no_location_warning), ShadowToast.getTextOfLatestToast());
        ScreenTestSupport.idleUntil(() -> true, 0);
        assertEquals(0, savedCount());
    }

    /**
     * Runs the query on its own thread and joins it, keeping it off the main thread; the
     * one-element array carries the result out of the lambda, and join makes the write visible
     * here.
     */
    private int savedCount() throws InterruptedException {
        int[] count = new int[1];
        Thread query = new Thread(() -> count[0] = GpsHelper.getDatabase(app).addressDao().getAll().size());
        query.start();
        query.join();
        return count[0];
    }

    private static View rowAt(RecyclerView list, int position) {
        // A RecyclerView binds no rows until it is measured and laid out; the exact 1080 by 1920
        // size gives it room for the first rows, and a position that was not laid out has no
        // holder here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        // The id must name a TextView inside the row; any other view type fails with a
        // ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
