/*
 * Builds the main tool menu and routes each button to its tool, but wires the buttons and loads
 * the eight native banners only when Connectivity.isUnavailable returns false at view creation. A
 * handler starts its tool, then asks MainActivity for the menu interstitial and rate dialog, then
 * logs its label. The helpers repeat the connectivity check at click time. Back presses go from a
 * callback registered in onCreate to MainActivity.closeDrawerOrExit.
 */
package com.selvaren.smartkitapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bridetor.barcode.activities.BarcodeReaderActivity;
import com.bridetor.colorcallscreen.activities.ColorCallScreenActivity;
import com.bridetor.compass.activities.CompassActivity;
import com.bridetor.crosswalk.activites.CrosswalkActivity;
import com.bridetor.equalizer.activities.EqoVolActivity;
import com.bridetor.gpstimeaddresscoord.activities.GPSTimeAddressCoordActivity;
import com.bridetor.lededge.activity.LedEdgeActivity;
import com.bridetor.microscope.activities.MicroscopeActivity;
import com.bridetor.motioncamera.activites.MotionDetectActivity;
import com.bridetor.musicgroup.MusicGroupActivity;
import com.bridetor.speedometeraltitude.activities.SpeedoMeterAltitudeActivity;
import com.bridetor.speedtest.activities.SpeedTestActivity;
import com.bridetor.tools_measure.bubblemeter.BubbleLevelActivity;
import com.bridetor.tools_measure.lasermeter.LaserMeterActivity;
import com.bridetor.tools_measure.ruler.RulerActivity;
import com.bridetor.weather.activities.WeatherActivity;
import com.selvaren.smartkitapp.R;
import com.selvaren.smartkitapp.activities.MainActivity;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.Navigation;

import lib.core.ads.NativeAdLoader;
import shared.core.util.Connectivity;
import lib.core.messages.Messages;

/**
 * Main menu with one button per tool. Each handler opens its tool, shows MainActivity's menu
 * interstitial and rate dialog, and logs a fixed click label. The helpers cast getActivity() to
 * MainActivity, so this fragment needs MainActivity as its host.
 */
public class MainFragment extends Fragment {

    /**
     * Every handler keeps one order: launch first, then interstitial and rate dialog, then the
     * analytics label. The launch itself is unconditional, so the tool opens even when the
     * helpers' check skips the ad and the log.
     */
    private void openBubbleLevel(View v) {
        BubbleLevelActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("bubble_level_click");
    }

    /**
     * Logged as qr_reader_click rather than a barcode label, so analytics queries must use that
     * string.
     */
    private void openBarcodeReader(View v) {
        BarcodeReaderActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("qr_reader_click");
    }

    private void openLaserMeter(View v) {
        LaserMeterActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("laser_meter_click");
    }

    private void openCompass(View v) {
        CompassActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("compass_click");
    }

    /**
     * Altitude and speedometer both open SpeedoMeterAltitudeActivity, through startAltitude and
     * startSpeedometer, and only their labels tell the two apart in analytics.
     */
    private void openAltitude(View v) {
        SpeedoMeterAltitudeActivity.startAltitude(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("altitude_click");
    }

    private void openSpeedometer(View v) {
        SpeedoMeterAltitudeActivity.startSpeedometer(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("speedometer_click");
    }

    /**
     * Opens SpeedTestActivity through its launch method rather than start, and is logged as
     * internet_speed_click.
     */
    private void openSpeedTest(View v) {
        SpeedTestActivity.launch(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("internet_speed_click");
    }

    /**
     * Logged as time_info_click while it opens GPSTimeAddressCoordActivity.
     */
    private void openTimeInfo(View v) {
        GPSTimeAddressCoordActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("time_info_click");
    }

    private void openColorCallScreen(View v) {
        ColorCallScreenActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("color_call_screen_click");
    }

    private void openWeather(View v) {
        WeatherActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("weather_click");
    }

    private void openMusicGroup(View v) {
        MusicGroupActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("music_group_click");
    }

    private void openMotionCamera(View v) {
        MotionDetectActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("motion_camera_click");
    }

    /**
     * Unlike the other handlers, this opens no activity. navigateToTextToSpeech moves to
     * nav_text_to_speech instead.
     */
    private void openTextToSpeech(View v) {
        // navigateToTextToSpeech and both helpers each re-check Connectivity.isUnavailable, so a
        // true result at click time makes this handler do nothing at all.
        navigateToTextToSpeech();
        showMenuInterstitialAndRateDialog();
        trackClickEvent("text_to_speech_click");
    }

    private void openCrosswalk(View v) {
        CrosswalkActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("crosswalk_click");
    }

    private void openRuler(View v) {
        RulerActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("ruler_click");
    }

    private void openMicroscope(View v) {
        MicroscopeActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("microscope_click");
    }

    /**
     * Static entry point for the callback registered in onCreate. It only forwards to
     * closeDrawerOrExit.
     */
    public static void handleBackPress(MainFragment fragment) {
        // Kept static and given the fragment explicitly, so the anonymous callback only has to
        // pass MainFragment.this.
        fragment.closeDrawerOrExit();
    }

    private void showExitMessage(String input) {
        // Set as listener on each banner loader. The input string is not read, and the same
        // R.string.message_exit text is shown whenever a loader calls back.
        Messages.show(getActivity(), R.string.message_exit);
    }

    private void openLedEdge(View v) {
        LedEdgeActivity.start(getActivity());
        showMenuInterstitialAndRateDialog();
        trackClickEvent("led_edge_click");
    }

    private void openEqualizer(View v) {
        // The only handler that passes extra arguments to its tool, two true flags; it is logged
        // as eqo_vol_click.
        EqoVolActivity.start(getActivity(), true, true);
        showMenuInterstitialAndRateDialog();
        trackClickEvent("eqo_vol_click");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anonymous subclass whose handleOnBackPressed() forwards to handleBackPress. It is registered below with
        // this fragment as the first argument.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress(MainFragment.this);
            }
        };

        // With this fragment as lifecycle owner, the dispatcher uses the callback only while the
        // fragment is at least started and removes it when the fragment is destroyed. The callback
        // is enabled from creation, so in that window it takes every back press and the system's
        // default back action does not run.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        // Checked once per view creation. When it returns true, no button gets a listener and no
        // banner loads, so taps on the menu do nothing until the view is created again.
        if (!Connectivity.isUnavailable(getActivity())) {
            view.findViewById(R.id.btn_led_edge).setOnClickListener(v -> openLedEdge(v));
            view.findViewById(R.id.btn_eqvol).setOnClickListener(v -> openEqualizer(v));
            view.findViewById(R.id.btn_color_call_screen).setOnClickListener(v -> openColorCallScreen(v));
            view.findViewById(R.id.btn_weather).setOnClickListener(v -> openWeather(v));
            view.findViewById(R.id.btn_music_group).setOnClickListener(v -> openMusicGroup(v));
            view.findViewById(R.id.btn_motion_camera).setOnClickListener(v -> openMotionCamera(v));
            view.findViewById(R.id.btn_text_to_speech).setOnClickListener(v -> openTextToSpeech(v));
            view.findViewById(R.id.btn_crosswalk).setOnClickListener(v -> openCrosswalk(v));
            view.findViewById(R.id.btn_ruler).setOnClickListener(v -> openRuler(v));
            view.findViewById(R.id.btn_microscope).setOnClickListener(v -> openMicroscope(v));

            // Each lambda passes the clicked view on, but no handler reads it.
            view.findViewById(R.id.btn_bubble_level).setOnClickListener(v -> openBubbleLevel(v));
            view.findViewById(R.id.btn_qr_reader).setOnClickListener(v -> openBarcodeReader(v));
            view.findViewById(R.id.btn_laser_meter).setOnClickListener(v -> openLaserMeter(v));
            view.findViewById(R.id.btn_compass).setOnClickListener(v -> openCompass(v));
            view.findViewById(R.id.btn_altitude).setOnClickListener(v -> openAltitude(v));
            view.findViewById(R.id.btn_speedometer).setOnClickListener(v -> openSpeedometer(v));

            view.findViewById(R.id.btn_internet_speed).setOnClickListener(v -> openSpeedTest(v));
            view.findViewById(R.id.btn_time_info).setOnClickListener(v -> openTimeInfo(v));

            // Native banner ads
            loadNativeBanner(view.findViewById(R.id.banner_container_0));
            // Each container gets its own NativeAdLoader, set up the same way by loadNativeBanner,
            // and all eight share showExitMessage as listener.
            loadNativeBanner(view.findViewById(R.id.banner_container_1));
            loadNativeBanner(view.findViewById(R.id.banner_container_2));
            loadNativeBanner(view.findViewById(R.id.banner_container_3));
            loadNativeBanner(view.findViewById(R.id.banner_container_4));
            loadNativeBanner(view.findViewById(R.id.banner_container_5));
            loadNativeBanner(view.findViewById(R.id.banner_container_6));
            loadNativeBanner(view.findViewById(R.id.banner_container_7));
        }
        // The view is returned in both cases; only the listeners and the ads depend on the check.
        return view;
    }

    /**
     * Finds the nav controller of R.id.main_menu and navigates to nav_text_to_speech, and only when
     * Connectivity.isUnavailable returns false.
     */
    public final void navigateToTextToSpeech() {
        if (!Connectivity.isUnavailable(getActivity())) {
            // findNavController looks up R.id.main_menu in the activity's views, so the host
            // layout must hold a navigation host with that id, else it throws
            // IllegalStateException.
            Navigation.findNavController(getActivity(), R.id.main_menu)
                    .navigate(R.id.nav_text_to_speech);
        }
    }

    /**
     * MainActivity.closeDrawerOrExit runs only when Connectivity.isUnavailable returns false.
     * Otherwise the back press leads to no action here.
     */
    public final void closeDrawerOrExit() {
        // The cast throws ClassCastException under any host activity other than MainActivity.
        if (!Connectivity.isUnavailable(getActivity())) {
            ((MainActivity) getActivity()).closeDrawerOrExit();
        }
    }

    /**
     * Builds a loader for the container with the key string native_admob_enabled, makes it a
     * NATIVE_BANNER and sets showExitMessage as its listener. All of this happens before
     * loadWithIdKey starts the load with the id key native_admob_id. Skipped entirely when the
     * connectivity check returns true.
     */
    public final void loadNativeBanner(LinearLayout linearLayout) {
        if (!Connectivity.isUnavailable(getActivity())) {
            NativeAdLoader loader = new NativeAdLoader(getActivity(), linearLayout, "native_admob_enabled");
            loader.setListener(this::showExitMessage);
            loader.setType(NativeAdLoader.NativeType.NATIVE_BANNER);
            loader.loadWithIdKey("native_admob_id");
        }
    }

    /** Helpers---------------------------------------------------------------------------------*/
    public final void showMenuInterstitialAndRateDialog() {
        // Interstitial first, then the rate dialog, both only if the check passes at call time.
        // Handlers call this after they start their tool.
        if (!Connectivity.isUnavailable(getActivity())) {
            ((MainActivity) getActivity()).showMenuInterstitial();
            ((MainActivity) getActivity()).showRateDialogIfNeeded();
        }
    }

    public final void trackClickEvent(String label) {
        // Sends the label to MainActivity.logAnalyticsEvent; when the check returns true the click
        // is not logged.
        if (!Connectivity.isUnavailable(getActivity())) {
            ((MainActivity) getActivity()).logAnalyticsEvent(label);
        }
    }
}
