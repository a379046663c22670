/*
 * Requests runtime permissions and reports the answer to a callback. If every permission is
 * already granted, the callback runs at once. Otherwise a FragmentActivity gets a headless
 * RequestFragment, which launches the system request when it starts, removes itself when the
 * answer arrives, and then reports it. Any other context reports a denial without asking. The
 * Runnable overload only acts when the permissions are granted.
 */
package lib.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/** Asks for runtime permissions and calls back with the answer. */
public final class PermissionRequester {

    /**
     * Receives the outcome of a request: onGranted when every permission is held, onDenied
     * otherwise.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Denial is ignored here, so the Runnable runs only when all permissions are granted.
     */
    public static void request(Activity activity, String[] permissions, Runnable onGranted) {
        request(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() { onGranted.run(); }

            @Override
            public void onDenied() {}
        });
    }

    /**
     * Same as request with a Context.
     */
    public static void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        request(context, permissions, callback);
    }

    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        // Starts true, so an empty permission array counts as granted and onGranted runs without
        // asking; &= keeps it false once any check fails.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else if (context instanceof FragmentActivity) {
            // commitNow adds the fragment synchronously, so it is attached before request returns
            // and launches from its onStart.
            RequestFragment fragment = new RequestFragment(permissions, callback);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        } else {
            // Only a FragmentActivity can host the request fragment, so a missing permission in
            // any other context, such as an Application, is reported as denied.
            callback.onDenied();
        }
    }

    /** A headless fragment that asks once and removes itself. */
    public static class RequestFragment extends Fragment {
        private final String[] permissions;
        private final PermissionCallback callback;
        /**
         * Registered as a field initializer, during construction, because the Activity Result API
         * requires registration before the fragment is created.
         */
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::answered);

        /**
         * The no-argument constructor, used when the framework recreates the fragment, has no
         * callback, so it never asks and only removes itself on an answer.
         */
        public RequestFragment() {
            this(new String[0], null);
        }

        RequestFragment(String[] permissions, PermissionCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }

        @Override
        public void onStart() {
            super.onStart();
            // A recreated fragment without a callback, or one already being removed, does not
            // launch a request.
            if (callback != null && !isRemoving()) launcher.launch(permissions);
        }

        private void answered(Map<String, Boolean> result) {
            // Removal allows state loss because the answer can arrive after the activity has saved
            // its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            // An empty result map counts as denial. Granted means a non-empty map with no false
            // value.
            if (!result.isEmpty() && !result.containsValue(false)) callback.onGranted();
            else callback.onDenied();
        }
    }
}
