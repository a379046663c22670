package com.selvaren.smartkitapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would: the manifest's application, then its launcher, following each
 * activity that one starts, and prints the screen shown. -Dclicks=a,b taps the views with those id
 * names in turn, printing the screen after each (an intent for another app is printed, not followed).
 * Run: mvn -q test -Dtest=AppStart -Dclicks=btn_next
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(screen);
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            System.out.println("> tap " + id);
            screen.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() == null) System.out.println("> hands to another app: " + next);
            else if (next != null) screen = follow(next);
            print(screen);
        }
    }

    /** Starts intent's activity and each one it starts while it finishes; returns the one left shown. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws Exception {
        while (true) {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            if (!activity.isFinishing()) return activity;
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) return activity;
            intent = next;
        }
    }

    public static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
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
