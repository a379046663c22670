/*
 * Makes sure device location is switched on before location work goes ahead. The constructor
 * prepares a high-accuracy location request and a settings request once. checkGpsEnabled first
 * asks LocationManager about the GPS provider. Only if that provider is off does it ask Play
 * services to check settings, which may show the system dialog to turn location on. The context
 * must be an Activity whenever that second path runs, since it is cast to Activity for the
 * listeners and for the dialog.
 */
package app.gps.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.widget.Toast;

import com.bridetor.gpstimeaddresscoord.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationHelper {

    public LocationManager locationManager;
    public Context context;

    public SettingsClient settingsClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest settingsRequest;

    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        settingsClient = LocationServices.getSettingsClient(context);

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: updates come about every 10 seconds, but no faster than
        // every 2 seconds.
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(2 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        settingsRequest = builder.build();
    }

    /**
     * Static accessor used from the anonymous failure listener to reach the outer context.
     */
    public static Context getContext(LocationHelper helper) {
        return helper.context;
    }

    /** Callback interface for GPS check */
    public interface OnGpsResultListener {
        void onResult(boolean isEnabled);
    }

    /**
     * Checks if GPS is enabled, asks the user if not,
     * and calls listener with true when it is.
     */
    public void checkGpsEnabled(final OnGpsResultListener listener, final int requestCode) {
        // With the GPS provider already on, the listener gets true at once and Play services is
        // not consulted.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (listener != null) listener.onResult(true);
            return;
        }

        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                        // Play services reports that the current settings already meet the
                        // request, so the listener is told true.
                        if (listener != null) listener.onResult(true);
                    }
                })
                .addOnFailureListener((Activity) context, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // No branch here calls the listener, so on failure the caller hears
                        // nothing from this method. The outcome of the resolution dialog is
                        // delivered to the Activity's onActivityResult under requestCode.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Shows the system dialog asking the user to turn location on.
                                    rae.startResolutionForResult((Activity) getContext(LocationHelper.this), requestCode);
                                } catch (IntentSender.SendIntentException sie) {
                                    // ignore
                                }
                                break;

                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // cannot fix automatically
                                String errorMessage = context.getResources().getString(R.string.gps_coord_address_lock_msg);
                                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
    }

}
