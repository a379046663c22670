package com.selvaren.smartkitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.bridetor.equalizer.activities.EqoVolActivity;
import com.bridetor.lededge.WallpaperManagerShadow;
import com.bridetor.lededge.activity.LedEdgeActivity;
import com.bridetor.motioncamera.activites.MotionDetectMainActivity;
import com.selvaren.smartkitapp.activities.MainActivity;
import com.selvaren.smartkitapp.activities.Splash2Activity;
import com.selvaren.smartkitapp.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheTutorialWhoseFinishOpensTheToolsMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof NewApplication);
        Activity tutorial = AppStart.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(tutorial instanceof Splash2Activity);

        Button next = tutorial.findViewById(R.id.btn_next);
        assertEquals("Next", next.getText().toString());
        next.performClick();
        assertEquals("Finish", next.getText().toString());
        next.performClick();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(tutorial).getNextStartedActivity();
        assertTrue(tutorial.isFinishing());
        MainActivity main = (MainActivity) AppStart.follow(started);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof MainFragment);
        assertTrue(shown.getView().findViewById(R.id.btn_ruler).isShown());
    }

    @Test
    @Config(shadows = {WallpaperManagerShadow.class, EqualizerShadow.class})
    public void equalizerLedEdgeAndMotionCameraTilesOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity main = AppStart.follow(new Intent(app, MainActivity.class));

        EqoVolActivity equalizer = (EqoVolActivity) open(main, R.id.btn_eqvol);
        assertNotNull(equalizer.service);
        assertEquals("14 kHz", ((TextView) equalizer.findViewById(R.id.efSeekbar_5_Title)).getText().toString());
        assertTrue(open(main, R.id.btn_led_edge) instanceof LedEdgeActivity);
        assertTrue(open(main, R.id.btn_motion_camera) instanceof MotionDetectMainActivity);
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.CAMERA));
    }

    private static Activity open(Activity main, int tile) throws Exception {
        main.findViewById(tile).performClick();
        ShadowLooper.idleMainLooper();
        return AppStart.follow(shadowOf(main).getNextStartedActivity());
    }
}
