/*
 * Robolectric tests for the color call screen, each reaching it the way a user does: MainActivity
 * is built, its color call screen button is clicked, and the started intent builds
 * ColorCallScreenActivity. They check three things. A picked theme is stored only when set_as_call
 * is clicked, and it comes back with its check mark on a later visit. The options menu starts
 * Splash1Activity with a menu id. A ringing broadcast after a theme is stored posts a notification
 * whose full-screen intent opens CallScreenActivity in that theme. RecordingTelecomManager counts
 * endCall in a static counter that the test zeroes before reading.
 */
package com.bridetor.colorcallscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.smartkitapp.R;
import com.selvaren.smartkitapp.activities.MainActivity;
import com.selvaren.smartkitapp.activities.Splash1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ColorCallScreenActivityTest {

    /**
     * Each call builds a fresh MainActivity and a fresh screen, so the tests also cover the
     * button's wiring and the intent it starts.
     */
    private static ColorCallScreenActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_color_call_screen).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ColorCallScreenActivity.class, intent).setup().get();
    }

    /**
     * The cast throws ClassCastException, failing the test, if image_call's background is anything
     * other than a ColorDrawable.
     */
    private static int previewColor(Activity screen) {
        return ((ColorDrawable) screen.findViewById(R.id.image_call).getBackground()).getColor();
    }

    @Test
    public void pickedThemeIsStoredAndShownAgain() {
        ColorCallScreenActivity screen = open();
        // The first and third themes of screens_call_themes.
        int first = 0xFF1565C0;
        int third = 0xFFAD1457;
        // No theme is stored yet, so the preview shows the theme at position 0.
        assertEquals(first, previewColor(screen));

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Relies on position 2 having a bound view holder after setup(); a null holder would throw
        // NullPointerException here.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(third, previewColor(screen));
        // Picking alone stores nothing.
        assertEquals(false, RuntimeEnvironment.getApplication()
                .getSharedPreferences("color_call_screen", Context.MODE_PRIVATE).contains("theme_color"));

        // Clicking set_as_call writes theme_color in the color_call_screen preferences, and the
        // stored value is the picked ARGB int itself.
        screen.findViewById(R.id.set_as_call).performClick();
        assertEquals(third, RuntimeEnvironment.getApplication()
                .getSharedPreferences("color_call_screen", Context.MODE_PRIVATE).getInt("theme_color", 0));

        // The second screen reads the stored preference, so its preview starts on the third theme
        // and only that row shows ivSelectedCheck.
        ColorCallScreenActivity again = open();
        assertEquals(third, previewColor(again));
        RecyclerView againList = again.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, againList.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.ivSelectedCheck).getVisibility());
        assertEquals(View.GONE, againList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ivSelectedCheck).getVisibility());
    }

    @Test
    public void moduleMenuOpensItsEntries() {
        ColorCallScreenActivity screen = open();
        // A MenuBuilder is filled directly through onCreateOptionsMenu, so the items can be read
        // and triggered without opening an overflow menu.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        assertEquals(screen.getString(R.string.tools_measure), menu.getItem(0).getTitle().toString());

        // For the item at index 1, the started Splash1Activity gets a menu_id of 2.
        menu.performItemAction(menu.getItem(1), 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Splash1Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("menu_id", 0));
    }

    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        static int callsEnded;

        @Implementation
        @Override
        public boolean endCall() {
            callsEnded++;
            return true;
        }
    }

    /**
     * Sends the broadcast that a call state change produces, then idles the main looper so its
     * receivers run before the next assertion. A null number leaves EXTRA_INCOMING_NUMBER out, as
     * the idle call below does.
     */
    private static void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = RecordingTelecomManager.class)
    public void ringingCallShowsTheStoredThemeUntilIdle() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550100");
        // Ringing before any theme is stored posts no notification.
        assertEquals(0, shadowOf(notifications).size());

        ColorCallScreenActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        screen.findViewById(R.id.set_as_call).performClick();
        // Setting a theme asks for both permissions in one request; containsAll lets that request
        // hold more.
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS)));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550100");
        // getSavedIntent recovers the Intent inside the full-screen PendingIntent, and that Intent
        // builds CallScreenActivity.
        Notification ringing = shadowOf(notifications).getAllNotifications().get(0);
        CallScreenActivity call = Robolectric.buildActivity(CallScreenActivity.class,
                shadowOf(ringing.fullScreenIntent).getSavedIntent()).setup().get();
        // The call screen uses the color stored from position 3, and it shows the number carried
        // by the broadcast.
        assertEquals(0xFF2E7D32, previewColor(call));
        assertEquals("+15550100", ((TextView) call.findViewById(R.id.text_number)).getText().toString());

        RecordingTelecomManager.callsEnded = 0;
        call.findViewById(R.id.button_hangup).performClick();
        // Hanging up goes through TelecomManager.endCall exactly once.
        assertEquals(1, RecordingTelecomManager.callsEnded);

        // The idle state both finishes the call screen and cancels its notification.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(call.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
    }
}
