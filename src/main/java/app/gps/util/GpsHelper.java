/*
 * Static helpers shared by the coordinate rows: copy to the clipboard, open a map app, and hand
 * out one lazily built Room database.
 */
package app.gps.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.room.Room;

import com.bridetor.gpstimeaddresscoord.R;
import com.bridetor.gpstimeaddresscoord.database.GpsDatabase;

public class GpsHelper {

    /**
     * Copy text to clipboard and show toast
     */
    public static void copyToClipboard(Context context, String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, nothing is copied and no toast is shown.
        if (clipboard == null) return;

        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, context.getResources().getString(R.string.gps_copied), Toast.LENGTH_SHORT).show();
    }

    public static GpsDatabase database;

    /**
     * Get Room database instance for coordinates
     */
    public static synchronized GpsDatabase getDatabase(Context context) {
        // Built on the first call with the application context, so no Activity is kept alive;
        // synchronized so that two first calls cannot create two databases.
        if (database == null) database = Room.databaseBuilder(context.getApplicationContext(), GpsDatabase.class, "Gps_Time_Addresses_Coodinate Database")
                .build();
        return database;
    }


    /**
     * Open default map app at given coordinates
     * Shows toast if either coordinate is 0
     */
    public static void openMap(Context context, double lat, double lng) {
        // An exact zero on either axis is treated as no fix, so (0, 77.25) shows the warning
        // instead of a map.
        if (lat == 0 || lng == 0) {
            Toast.makeText(context, R.string.gps_no_location_warning, Toast.LENGTH_SHORT).show();
            return;
        }

        // For example, 12.5 and 77.25 become geo:12.5,77.25, which any app that handles geo URIs
        // may open.
        String uri = "geo:" + lat + "," + lng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(intent);
    }

}
