/*
 * Drives the after-install, battery-low and charger notification modules end to end under
 * Robolectric. Each test checks that the app started the module's service, creates it, sends the
 * system broadcast, reads the posted notification by id and follows its content intent into the
 * screen it opens. Helpers install a fake launchable app, record which ads the battery and charge
 * modules show, and idle the main looper after each broadcast so receivers run. Analytics events
 * are cleared before each test, so the click-event checks see only that test's events.
 */
package com.bridetor.after_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.bridetor.after_battery.activity.BatteryOptimizeActivity;
import com.bridetor.after_install.activity.AfterInstallActivity;
import com.bridetor.after_install.activity.DirectAppOpenerActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvaren.smartkitapp.AppStart;
import com.selvaren.smartkitapp.R;
import com.toolkit.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import app.config2.RemoteConfig;
import app.norrarex.NorraRexManager;
import app.selvizo.SelviZoManager;
import lib.core.common.settings.ToggleSettings;

@RunWith(RobolectricTestRunner.class)
public class AfterNotificationsTest {

    /**
     * Package of the fake installed app. Broadcasts name it, and the final launch must target it.
     */
    private static final String NOTES = "com.example.notes";

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow notification manager returns posted notifications by id, and null for ids
        // never posted or cancelled.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        FirebaseAnalytics.getInstance(app).events.clear();
    }

    /** Starts the module's service as Android does with the intent the app asked for at start-up. */
    private void startService(Class<? extends BaseReceiverService> service) {
        // Collects the class names of every service the app started, so the assertion fails if
        // start-up never asked for this one.
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(service.getName()));
        // Runs only the service's creation, after checking above that the app did start it.
        Robolectric.buildService(service).create();
    }

    private void installNotes() {
        PackageInfo info = new PackageInfo();
        info.packageName = NOTES;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NOTES;
        // The plain label "Notes" is what the install notification title and the app screen are
        // expected to show.
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(NOTES, NOTES + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter lets a launch intent for the package resolve to its MainActivity,
        // which the redirect test expects.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Notes each interstitial shown and each native slot filled by the battery and charge modules. */
    private static List<String> recordAds() {
        // Entries are appended in the order the ads appear, so tests can assert interstitial
        // before native.
        List<String> shown = new ArrayList<>();
        // Swaps each module's ad factory and native-slot listener for ones that log a name.
        SelviZoManager.getInstance().ads = activity -> interstitial(activity, shown, "battery interstitial");
        SelviZoManager.getInstance().adListener = (activity, parent) -> shown.add("battery native");
        NorraRexManager.getInstance().ads = activity -> interstitial(activity, shown, "charge interstitial");
        NorraRexManager.getInstance().adListener = (activity, parent) -> shown.add("charge native");
        return shown;
    }

    private static InterstitialAd interstitial(Activity activity, List<String> shown, String name) {
        return new InterstitialAd(activity) {
            @Override
            public void show(Runnable next) {
                shown.add(name);
                // Still calls the real show, so the flow carries on to the next step after the ad.
                super.show(next);
            }
        };
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Runs the main-looper work queued by receivers, so assertions see their effects.
        ShadowLooper.idleMainLooper();
    }

    private static Intent packageAdded(boolean replacing) {
        // The package: data Uri names the app, and EXTRA_REPLACING tells an update from a fresh
        // install.
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + NOTES))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
    }

    @Test
    public void installNotificationOpensTheAppScreenWhoseButtonOpensTheApp() throws Exception {
        startService(com.bridetor.after_install.BroadcastReceiverService.class);
        installNotes();
        broadcast(packageAdded(false));

        Notification notification = notifications.getNotification(2211300);
        assertEquals("Notes is installed", notification.extras.getString(Notification.EXTRA_TITLE));
        // Follows the notification's saved intent through AppStart to the screen it opens, which
        // must be the install screen showing the label.
        Activity screen = AppStart.follow(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(screen instanceof AfterInstallActivity);
        assertEquals("Notes", ((TextView) screen.findViewById(R.id.appName)).getText().toString());
        // Opening from the notification logs the after_notif_click event.
        assertTrue(FirebaseAnalytics.getInstance(app).events.contains("after_notif_click"));

        // The open button starts DirectAppOpenerActivity, which the test builds from the next
        // started intent.
        screen.findViewById(R.id.action_open).performClick();
        Intent opener = shadowOf(screen).getNextStartedActivity();
        Activity ad = Robolectric.buildActivity(DirectAppOpenerActivity.class, opener).setup().get();
        ShadowLooper.idleMainLooper();
        // After the looper idles, the opener has finished and started RedirectActivity, which must
        // launch the notes app's MainActivity.
        assertTrue(ad.isFinishing());
        Activity redirect = Robolectric.buildActivity(RedirectActivity.class, shadowOf(ad).getNextStartedActivity()).setup().get();
        assertEquals(new ComponentName(NOTES, NOTES + ".MainActivity"), shadowOf(redirect).getNextStartedActivity().getComponent());
    }

    @Test
    public void updatesUserSwitchRemoteFlagAndDailyLimitStopTheNotification() {
        startService(com.bridetor.after_install.BroadcastReceiverService.class);
        installNotes();

        // An update (replacing is true) posts nothing.
        broadcast(packageAdded(true));
        assertNull(notifications.getNotification(2211300));

        // The user switch off suppresses the notification. It is turned back on so each later step
        // tests a single cause.
        ToggleSettings.setEnabled(app, false);
        broadcast(packageAdded(false));
        assertNull(notifications.getNotification(2211300));
        ToggleSettings.setEnabled(app, true);

        // A remote flag of "false" also suppresses it, and it is restored afterwards.
        RemoteConfig.getInstance().values.put("after_install_enabled", "false");
        broadcast(packageAdded(false));
        assertNull(notifications.getNotification(2211300));
        RemoteConfig.getInstance().values.put("after_install_enabled", "true");

        // With a limit of 2, the first two broadcasts post. The notification is then cancelled, so
        // a null after the third broadcast shows the limit stopped a repost.
        RemoteConfig.getInstance().values.put("after_install_daily_limit", "2");
        broadcast(packageAdded(false));
        broadcast(packageAdded(false));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2211300);
        broadcast(packageAdded(false));
        assertNull(notifications.getNotification(2211300));

        startService(com.bridetor.after_battery.BroadcastReceiverService.class);
        // Turning off the battery module's feature suppresses the battery-low notification.
        SelviZoManager.setFeatureEnabled(app, false);
        broadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        assertNull(notifications.getNotification(2211301));
    }

    @Test
    public void batteryLowNotificationOpensTheOptimizerThatStopsOtherApps() throws Exception {
        startService(com.bridetor.after_battery.BroadcastReceiverService.class);
        installNotes();
        broadcast(new Intent(Intent.ACTION_BATTERY_LOW));

        Notification notification = notifications.getNotification(2211301);
        assertEquals(app.getString(R.string.tab_title), notification.extras.getString(Notification.EXTRA_TITLE));
        // Ads are recorded before the screen opens, so those shown while opening it are captured.
        List<String> shown = recordAds();
        Activity screen = AppStart.follow(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(screen instanceof BatteryOptimizeActivity);
        assertEquals(List.of("battery interstitial", "battery native"), shown);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The optimizer asked the activity manager to stop the notes app's background processes
        // and reports one app stopped.
        assertEquals(NOTES, shadowOf(am).getBackgroundPackage());
        assertEquals("1 background apps stopped", ((TextView) screen.findViewById(R.id.txtResult)).getText().toString());
    }

    @Test
    public void chargerNotificationOpensTheOptimizer() throws Exception {
        startService(com.bridetor.after_charge.BroadcastReceiverService.class);
        // This flow needs no installed app, so installNotes is not called.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));

        Notification notification = notifications.getNotification(2211302);
        // The charger notification is checked by its text rather than its title.
        assertEquals(app.getString(R.string.messages_title), notification.extras.getString(Notification.EXTRA_TEXT));
        List<String> shown = recordAds();
        Activity screen = AppStart.follow(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(screen instanceof BatteryOptimizeActivity);
        // The same optimizer screen shows the charge module's ads here, not the battery module's.
        assertEquals(List.of("charge interstitial", "charge native"), shown);
        assertTrue(FirebaseAnalytics.getInstance(app).events.contains("after_notif_click"));
    }
}
