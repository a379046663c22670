package com.selvaren.smartkitapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetor.lededge.WallpaperManagerShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would: the manifest's application, then its launcher, following each
 * activity that one starts, and prints the screen shown. -Dclicks=a,b taps the views with those id
 * names in turn, printing the screen after each. Run: mvn -q test -Dtest=AppStart -Dclicks=btn_next
 * As the host (a phone-sized screen with a camera and an equalizer) it answers each permission
 * request as a user tapping Allow, and binds each service as Android does
 * (robolectric.bindRealServices: the service is created and hands the binder its onBind returns).
 * A dialog left showing is printed too, and another app's screen as the intent that it gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WallpaperManagerShadow.class, EqualizerShadow.class, WifiP2pManagerShadow.class}, qualifiers = "w411dp-h891dp")
public class AppStart {

    static final String REAL_SERVICES = "robolectric.bindRealServices";

    @Test
    public void start() throws Exception {
        String bind = System.setProperty(REAL_SERVICES, "true");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The device is a phone, with a camera (Robolectric's declares none).
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
            Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            print(screen);
            for (String id : System.getProperty("clicks", "").split(",")) {
                if (id.isEmpty()) continue;
                System.out.println("> tap " + id);
                screen.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
                ShadowLooper.idleMainLooper();
                allow(screen);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    // Another app's screen (a share sheet, a browser): shown as the intent it gets.
                    Intent target = next.hasExtra(Intent.EXTRA_INTENT) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                    System.out.println("outside the app: " + target + " " + target.getExtras());
                } else if (next != null) {
                    screen = follow(next);
                }
                print(screen);
            }
        } finally {
            if (bind == null) System.clearProperty(REAL_SERVICES);
        }
    }

    /** Starts intent's activity and each one it starts while it finishes; returns the one left shown. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws Exception {
        String bind = System.setProperty(REAL_SERVICES, "true");
        try {
            while (true) {
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                ShadowLooper.idleMainLooper();
                allow(activity);
                if (!activity.isFinishing()) return activity;
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) return activity;
                intent = next;
            }
        } finally {
            if (bind == null) System.clearProperty(REAL_SERVICES);
        }
    }

    /** Answers each permission request of activity as a user tapping Allow: grants it, hands the result back. */
    static void allow(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        for (ShadowActivity.IntentForResult request; (request = shadow.getNextStartedActivityForResult()) != null; ) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) continue;
            String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(activity.getApplication()).grantPermissions(names);
            shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            ShadowLooper.idleMainLooper();
        }
    }

    public static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (id != null || !text.isEmpty()) System.out.println(indent + (id != null ? id : "-") + " \"" + text + "\"");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
