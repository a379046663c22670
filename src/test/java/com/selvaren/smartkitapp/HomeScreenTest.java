/*
 * Exercises the home screen: drawer sections that swap the fragment in the navigation host, drawer
 * items and tiles that start other screens, the share and rate actions, back handling with the
 * drawer, the settings switches, the dialogs after the delayed ad, and entry through the splash
 * and tutorial chain. Helpers build MainActivity, pass a drawer item straight to its selection
 * listener and run the main looper, then read which fragment or activity resulted.
 */
package com.selvaren.smartkitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvaren.smartkitapp.activities.MainActivity;
import com.selvaren.smartkitapp.activities.Splash1Activity;
import com.selvaren.smartkitapp.fragments.SettingsFragment;
import com.selvaren.smartkitapp.fragments.SocialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.catalog.AppCatalog;
import app.install.AfterInstallModule;
import app.selvizo.SelviZoManager;
import lib.ads.events.EventLogger;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void select(MainActivity activity, int id) {
        MenuItem item = activity.navigationView.getMenu().findItem(id);
        // Calls the listener directly instead of tapping the drawer. The looper idle that follows
        // runs any navigation or drawer work the listener posted.
        activity.onNavigationItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The navigation host's primary fragment is the destination now shown.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String nextStarted(MainActivity activity) {
        // Throws NullPointerException if nothing was started, so a missing start fails the calling
        // test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerSectionOpensItsAppGridWithOneTilePerPackageAndLogsTheClick() {
        MainActivity activity = main();
        select(activity, R.id.menu_fragment_social_networks);
        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof SocialFragment);
        RecyclerView grid = fragment.getView().findViewById(R.id.liste);
        // The catalog can list the same package more than once, and the grid is expected to hold
        // one tile per distinct package.
        long packages = AppCatalog.getSocialApps().stream().map(e -> e.packageName).distinct().count();
        assertEquals(packages, grid.getAdapter().getItemCount());
        assertEquals("Social networks", activity.toolbar.getTitle().toString());
        assertTrue(FirebaseAnalytics.getInstance(activity).events.contains("social_network_click"));
        // Selecting a section also closes the drawer.
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void appTileOpensTheSiteOrStorePageWhenTheAppIsNotInstalled() {
        MainActivity activity = main();
        select(activity, R.id.menu_fragment_browsers);
        RecyclerView grid = shown(activity).getView().findViewById(R.id.liste);
        // Measure specs of 0 are UNSPECIFIED. The layout that follows makes the grid create its
        // tiles, so position 0 has a view holder.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).performClick();
        // The intent is read from the application's record, not the activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The URL is passed as the failure message, so a failed check shows which address was
        // opened.
        assertTrue(open.getDataString(), open.getDataString().startsWith("https://"));
    }

    @Test
    public void drawerFeatureItemsStartTheirScreens() {
        MainActivity activity = main();
        select(activity, R.id.menu_fragment_gifs);
        assertEquals("com.bridetor.gifs.activities.GifsActivity", nextStarted(activity));
        select(activity, R.id.menu_fragment_battery_optimizer);
        assertEquals("com.bridetor.after_battery.activity.BatteryOptimizeActivity", nextStarted(activity));
        activity.findViewById(R.id.live_wallp_layout).performClick();
        assertEquals("com.bridetor.livewallpaper.activities.LiveWallpaperActivity", nextStarted(activity));
    }

    @Test
    public void shareOpensTheShareSheetWithTheShareText() {
        MainActivity activity = main();
        select(activity, R.id.menu_fragment_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share item starts a chooser, and the send intent it offers is held in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_text)));
        assertTrue(EventLogger.events.contains("share_click"));
    }

    @Test
    public void rateOpensTheRateDialogAndEveryThirdAndFourthClickPromptsIt() {
        MainActivity activity = main();
        select(activity, R.id.menu_fragment_rate);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Clears the latest dialog, so the null check below only sees dialogs shown after the
        // first one.
        ShadowAlertDialog.reset();
        select(activity, R.id.menu_fragment_useful_tools);
        select(activity, R.id.menu_fragment_messengers);
        // The second and third selections after the rate item show no dialog; the fourth selection
        // since the screen opened shows it again.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        select(activity, R.id.menu_fragment_mail_apps);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void toolTileStartsItsToolAndBackClosesTheDrawerThenExits() {
        MainActivity activity = main();
        activity.findViewById(R.id.btn_ruler).performClick();
        assertEquals("com.bridetor.tools_measure.ruler.RulerActivity", nextStarted(activity));
        assertTrue(FirebaseAnalytics.getInstance(activity).events.contains("ruler_click"));
        // Passing false opens the drawer without animation, so its state is final before back is
        // pressed.
        activity.drawerLayout.openDrawer(Gravity.START, false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // With the drawer open, back only closes the drawer. With it closed, back finishes the
        // screen.
        assertFalse(activity.isFinishing());
        activity.drawerLayout.closeDrawer(Gravity.START, false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSwitchesShowAndStoreTheirFlags() {
        MainActivity activity = main();
        // Enables the SelviZo feature before the settings fragment is built, and the battery
        // switch is then expected to show as checked.
        SelviZoManager.setFeatureEnabled(activity, true);
        select(activity, R.id.menu_fragment_settings);
        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof SettingsFragment);
        SwitchCompat install = fragment.getView().findViewById(R.id.Switch);
        SwitchCompat battery = fragment.getView().findViewById(R.id.Switch2);
        assertTrue(battery.isChecked());
        battery.performClick();
        assertFalse(SelviZoManager.isBatteryEnabled(activity));
        // Uses setChecked instead of a click, so the stored install flag must follow the switch's
        // change listener whichever way it flips.
        install.setChecked(!install.isChecked());
        assertEquals(install.isChecked(), AfterInstallModule.isInstallEnabled(activity));
    }

    @Test
    public void delayedAdLeadsToTheEnjoyThenTheConsentDialog() {
        MainActivity activity = main();
        // Advances the main looper by 3000 ms so the delayed ad step and the enjoy dialog it leads
        // to come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        AlertDialog enjoy = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        enjoy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Compared by reference: the consent dialog must be a new dialog, not the enjoy dialog
        // still showing.
        assertFalse(consent == enjoy);
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(EventLogger.events.contains("consent_personalized"));
    }

    @Test
    public void menuEntryOpensItsScreenThroughTheSplashAndTutorial() throws Exception {
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), Splash1Activity.class).putExtra("menu_id", 2);
        // follow runs the splash chain, starting each screen the finishing one starts, and returns
        // the tutorial left showing.
        android.app.Activity tutorial = AppStart.follow(entry);
        TextView next = tutorial.findViewById(R.id.btn_next);
        // Two taps on next pass the tutorial, which then starts the home screen with the menu_id
        // carried through.
        next.performClick();
        next.performClick();
        MainActivity activity = (MainActivity) AppStart.follow(shadowOf(tutorial).getNextStartedActivity());
        assertEquals("com.bridetor.lededge.activity.LedEdgeActivity", nextStarted(activity));
        // A recreated home screen (e.g. turned) opens it no second time.
        MainActivity turned = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(new Bundle()).get();
        assertNull(shadowOf(turned).getNextStartedActivity());
    }
}
