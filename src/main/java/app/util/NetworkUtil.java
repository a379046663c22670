/*
 * Answers whether the device has an active network by asking the system connectivity service.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    // Reports available unless the connectivity service says there is no active network
    public static boolean isNetworkAvailable(Context context) {
        // A null context, like a missing connectivity service below, yields true.
        if (context == null)
            return true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            return (ni != null);
        }
        return true;
    }

}
