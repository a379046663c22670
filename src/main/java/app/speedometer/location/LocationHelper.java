/*
 * Makes sure device location is switched on before it is used. checkSettings first asks
 * LocationManager whether the GPS provider is on. If it is off, it asks Play services whether
 * settingsRequest is satisfied and shows the system resolution dialog when the settings can be
 * fixed. The context given to the constructor must be an Activity, because checkSettings casts it
 * both to scope the listeners and to launch that dialog.
 */
package app.speedometer.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.widget.Toast;

import com.bridetor.speedometeraltitude.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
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

    public SettingsClient settingsClient;
    public LocationSettingsRequest settingsRequest;
    public LocationRequest locationRequest;
    public Context context;
    public LocationManager locationManager;

    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(context);
        // Asks for high accuracy with a 10000 ms interval and a fastest interval of 10000 / 5 =
        // 2000 ms. Here these values only define which settings the check demands.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000 / 5);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Marks location as required for the resolution dialog, which changes how that dialog is
        // worded.
        builder.setAlwaysShow(true);
        settingsRequest = builder.build();
    }

    public void checkSettings(LocationCallback callback, int request) {
        // When GPS is already on, the callback gets true at once and Play services is not asked.
        boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isEnabled) {
            // The listeners are tied to the Activity, and Play services removes them when it
            // stops, so a result arriving after that is dropped.
            settingsClient.checkLocationSettings(settingsRequest)
                    .addOnSuccessListener((Activity) context,
                            new OnSuccessListener<LocationSettingsResponse>() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onSuccess(LocationSettingsResponse response) {
                                    if (callback != null) callback.onResult(true);
                                }
                            })
                    .addOnFailureListener((Activity) context, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The failure is treated as an ApiException, and its status code
                            // chooses the branch.
                            int statusCode = ((ApiException) e).getStatusCode();
                            // Any status code other than the two handled falls through with no
                            // callback and no message.
                            switch (statusCode) {
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    // The outcome of the system dialog is delivered to the
                                    // Activity's onActivityResult under the given request code,
                                    // not to callback.
                                    try {
                                        ((ResolvableApiException) e).startResolutionForResult((Activity) context, request);
                                    } catch (IntentSender.SendIntentException sendEx) {
                                        // Ignore
                                    }
                                    break;
                                // The settings cannot be changed from here. A long toast is shown
                                // and callback is not called.
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    String errorMessage = context.getResources().getString(R.string.adm_speedometer_loc_error_msg);
                                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    });
        } else {
            if (callback != null) callback.onResult(true);
        }
    }

    /**
     * The shown code only ever passes true. A refusal shows up as no call at all.
     */
    public interface LocationCallback {
        void onResult(boolean enabled);
    }

}
