/*
 * Runs the home screen: a drawer-driven navigation host with a toolbar, two shortcut tiles, and
 * banner, native and interstitial ads. Each click becomes a feature launch, an ad attempt, a rate
 * prompt and an analytics event. onCreate sets up fonts, the drawer and navigation. Only on a
 * fresh start (no saved state) does it build the menu interstitial, schedule the delayed ad and
 * load the banners, and then act on a "menu_id" launch extra. The delayed ad chains into the enjoy
 * dialog and then the consent dialog. Ad failures go to EventLogger, and user actions go to
 * Firebase Analytics.
 */
package com.selvaren.smartkitapp.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.bridetor.after_battery.activity.BatteryOptimizeActivity;
import com.bridetor.barcode.activities.BarcodeReaderActivity;
import com.bridetor.colorcallscreen.activities.ColorCallScreenActivity;
import com.bridetor.equalizer.activities.EqoVolActivity;
import com.bridetor.gifs.activities.GifsActivity;
import com.bridetor.lededge.activity.LedEdgeActivity;
import com.bridetor.livewallpaper.activities.LiveWallpaperActivity;
import com.bridetor.maps.activities.MapsActivity;
import com.bridetor.wastickers.activities.WAStickersActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvaren.smartkitapp.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lib.ads.admob.AdmobBannerLoader;
import lib.ads.admob.AdmobInterstitialAdapter;
import lib.ads.admob.AdmobNativeLoader;
import lib.ads.admob.AdmobTimedAd;
import lib.ads.consent.dialog.ConsentDialogBuilder;
import lib.ads.core.AdsManager;
import lib.ads.core.AdsManagerBuilder;
import lib.ads.core.ShareUtils;
import lib.ads.custom.CustomBannerLoader;
import lib.ads.enjoy.dialog.EnjoyAdsProvider;
import lib.ads.enjoy.dialog.EnjoyDialogBuilder;
import lib.ads.events.EventLogger;
import lib.ads.rate.dialog.RateDialog;
import lib.ads.rate.listener.RateListener;
import app.config2.RemoteConfig;
import lib.tools.common.exit.ExitUtils;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, RateListener {

    /**
     * Drawer menu; after onCreate its item clicks are handled by this activity, not by
     * NavigationUI's own listener.
     */
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    /**
     * Built in onCreate from eight menu ids treated as top-level destinations, so the toolbar
     * shows the drawer button rather than an Up arrow on them.
     */
    public AppBarConfiguration appBarConfiguration;
    /**
     * Set only by loadMainInterstitial, so it stays null when the activity is recreated from saved
     * state; showMenuInterstitial checks for that.
     */
    public AdsManager interstitialAd;
    /**
     * Obtained first in onCreate so that logAnalyticsEvent works from any click handler.
     */
    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The font interceptor is registered before setContentView so the layout inflated there
        // already gets the default font; attachBaseContext supplies the wrapped context that lets
        // ViewPump intercept inflation.
        ViewPump.Builder calligraphyBuilder = ViewPump.builder();
        calligraphyBuilder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/oxygenregular.ttf")
                        .setFontAttrId(2130969014)
                        .build()));
        ViewPump.init(calligraphyBuilder.build());
        setContentView(R.layout.activity_main);

        // Both tiles follow the same pattern as the drawer items: launch a feature, try the menu
        // interstitial, maybe show the rate dialog, then log an analytics event.
        findViewById(R.id.emoji_layout).setOnClickListener(this::openEmojiStickers);
        findViewById(R.id.live_wallp_layout).setOnClickListener(this::openLiveWallpaper);

        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toggle links the toolbar button to the drawer; syncState makes its indicator match
        // the drawer's current open or closed state, for example after a restore.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Passing each menu ID as a set of Ids because each menu should be considered as top level destinations.
        AppBarConfiguration.Builder configBuilder = new AppBarConfiguration.Builder(
                R.id.menu_fragment_useful_tools,
                R.id.menu_fragment_social_networks,
                R.id.menu_fragment_messengers,
                R.id.menu_fragment_settings,
                R.id.menu_fragment_mail_apps,
                R.id.menu_fragment_world_news,
                R.id.menu_fragment_browsers,
                R.id.menu_fragment_dictionaries);
        configBuilder.setDrawerLayout(drawerLayout);
        appBarConfiguration = configBuilder.build();
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        // A null tint list shows the drawer icons in their own colors instead of one shared tint.
        navigationView.setItemIconTintList(null);

        // Saved state exists only when the activity is being recreated, for example after
        // rotation, so ads are requested once per fresh launch and not again.
        if (savedInstanceState == null) {
            loadMainInterstitial();
            loadDelayedAd();
            loadBannerAds();
        }

        // Looked up after setContentView because the host fragment lives in that layout; the
        // toolbar and drawer menu are then bound to it.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // This replaces the item listener that setupWithNavController installed on the line above,
        // so onNavigationItemSelected has to navigate and close the drawer itself.
        navigationView.setNavigationItemSelectedListener(this);
        navController.addOnDestinationChangedListener(
                new NavController.OnDestinationChangedListener() {
                    @Override
                    public void onDestinationChanged(NavController navController, NavDestination destination, Bundle arguments) {}
                });

        // getInt returns 0 when "menu_id" is absent, so a bundle without it opens nothing. Only 1,
        // 2 and 3 start a feature activity, and any other value is ignored. A recreated screen
        // (e.g. on rotation) opens nothing again.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && savedInstanceState == null) {
            int menuId = bundle.getInt("menu_id");
            if (menuId == 1) {
                ColorCallScreenActivity.start(this);
            } else if (menuId == 2) {
                LedEdgeActivity.start(this);
            } else if (menuId == 3) {
                EqoVolActivity.start(this, true, true);
            }
        }
    }

    /**
     * Starts the sticker screen in its emoji mode, then runs the shared ad, rating and analytics
     * steps.
     */
    private void openEmojiStickers(View v) {
        WAStickersActivity.startEmojis(this);
        showMenuInterstitial();
        showRateDialogIfNeeded();
        logAnalyticsEvent("emoji_click");
    }

    /**
     * Same flow as openEmojiStickers, but it starts the live wallpaper screen and logs its own
     * event name.
     */
    private void openLiveWallpaper(View v) {
        LiveWallpaperActivity.start(this);
        showMenuInterstitial();
        showRateDialogIfNeeded();
        logAnalyticsEvent("live_wallpaper_click");
    }

    /**
     * Items with a screen of their own start that activity before the interstitial is tried. Share
     * and rate skip the interstitial and the rate check, and they log both an EventLogger event
     * and an analytics event. After the switch, every item, including ids that fall to default, is
     * handed to NavigationUI so graph destinations still open. The drawer then closes, and
     * returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_fragment_useful_tools:
                {
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("useful_tool_click");
                    break;
                }
            case R.id.menu_fragment_social_networks:
                {
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("social_network_click");
                    break;
                }
            case R.id.menu_fragment_messengers:
                {
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("messengers_click");
                    break;
                }
            case R.id.menu_fragment_mail_apps:
                {
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("mail_apps_click");
                    break;
                }
            case R.id.menu_fragment_browsers:
                {
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("fast_browsers_click");
                    break;
                }
            case R.id.menu_fragment_world_news:
                {
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("world_news_click");
                    break;
                }
            case R.id.menu_fragment_stickers:
                {
                    WAStickersActivity.startStickers(this);
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("stickers_click");
                    break;
                }
            case R.id.menu_fragment_battery_optimizer:
                {
                    BatteryOptimizeActivity.start(this);
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("battery_optimizer_click");
                    break;
                }
            case R.id.menu_fragment_gifs:
                {
                    GifsActivity.start(this);
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("gifs_click");
                    break;
                }
            case R.id.menu_fragment_maps:
                {
                    MapsActivity.start(this);
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("maps_click");
                    break;
                }
            case R.id.menu_fragment_qr_barcode_devices:
                {
                    BarcodeReaderActivity.start(this);
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("qr_reader_click");
                    break;
                }
            case R.id.menu_fragment_settings:
                {
                    showMenuInterstitial();
                    showRateDialogIfNeeded();
                    logAnalyticsEvent("settings_click");
                    break;
                }
            case R.id.menu_fragment_share:
                {
                    // Share logs through EventLogger before sharing and through analytics after
                    // it.
                    EventLogger.log(this, R.string.event_share_click);
                    ShareUtils.share(this, getString(R.string.share_text), true);
                    logAnalyticsEvent("share_click");
                    break;
                }
            case R.id.menu_fragment_rate:
                {
                    EventLogger.log(this, R.string.event_rate_click);
                    // Shown directly from the menu, not through showRateDialogIfNeeded, so the
                    // rate item always opens the dialog.
                    new RateDialog(MainActivity.this, this).show(true);
                    logAnalyticsEvent("rate_click");
                    break;
                }
            default:
                break;
        }
        NavigationUI.onNavDestinationSelected(item, Navigation.findNavController(this, R.id.nav_host_fragment));
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Used as the success callback of the delayed ad. It builds a provider that creates the
     * dialog's interstitial and native ad on request, both configured by key names, then shows the
     * dialog. When the dialog reports completion, onAdCompleted moves on to the consent dialog.
     */
    private void showEnjoyAd(boolean isEnjoy) {
        EnjoyAdsProvider enjoyAds =
                new EnjoyAdsProvider() {
                    @Override
                    public AdsManagerBuilder createAds(Activity activity) {
                        // Ads are built for the activity the dialog hands in, while failures still
                        // go to this activity's logging methods.
                        AdsManagerBuilder builder = new AdsManagerBuilder(activity);
                        AdmobInterstitialAdapter interstitialPlaceholder =
                                new AdmobInterstitialAdapter("admob_enjoy_inters_enable");
                        interstitialPlaceholder.setIdKey("admob_enjoy_inters_id");
                        builder.add(interstitialPlaceholder);
                        builder.setFailListener(MainActivity.this::onInterstitialError);
                        return builder;
                    }

                    @Override
                    public void loadNative(Activity activity, LinearLayout adLayout) {
                        AdmobNativeLoader nativePlaceholder = new AdmobNativeLoader(
                                activity, adLayout, "admob_enjoy_native_enable");
                        nativePlaceholder.setErrorListener(MainActivity.this::onNativeError);
                        nativePlaceholder.loadWithIdKey("admob_enjoy_native_id");
                    }
                };
        EnjoyDialogBuilder enjoyDialogBuilder = new EnjoyDialogBuilder(this, enjoyAds);
        enjoyDialogBuilder.setListener(this::onAdCompleted);
        enjoyDialogBuilder.build().show();
    }

    /**
     * Calls requestConsent whatever the two flags say, so the consent dialog follows the enjoy
     * dialog in every case.
     */
    private void onAdCompleted(boolean success, boolean isEnjoyed) {
        requestConsent();
    }

    public final void requestConsent() {
        ConsentDialogBuilder consentDialog = new ConsentDialogBuilder(this);
        consentDialog.setListener(this::onConsentAnswered);
        consentDialog.build().show();
    }

    /**
     * Only a personalized answer is logged; a non-personalized answer leaves no event.
     */
    private void onConsentAnswered(boolean isConsentedPersonalized) {
        if (isConsentedPersonalized) {
            EventLogger.log(this, R.string.event_consent_personalized);
        }
    }

    /**
     * This is the shared fail listener of the main and enjoy interstitial builders. Its arguments
     * are not read, so every failure becomes the same interstitial error event.
     */
    private void onInterstitialError(int errResId, Class<?> challengeActivity, String message) {
        logInterstitialError();
    }

    private void onNativeError(String message) {
        EventLogger.log(this, R.string.event_native_error);
    }

    /**
     * Also passed directly to the delayed ad as its failure callback, which supplies no arguments.
     */
    private void logInterstitialError() {
        EventLogger.log(this, R.string.event_interstitial_error);
    }

    private void logBannerError(String message) {
        EventLogger.log(this, R.string.event_banner_error);
    }

    private void logMainNativeError(String message) {
        EventLogger.log(this, R.string.event_main_native_error);
    }

    /**
     * Creates a fresh RateDialog on each call, with this activity as both context and
     * RateListener. Whether anything appears is decided inside showIfNeeded from the arguments
     * given here.
     */
    public void showRateDialogIfNeeded() {
        new RateDialog(this, this).showIfNeeded("home", 3, 4);
    }

    /**
     * With the drawer open, a call only closes it; with the drawer closed, it hands off to
     * ExitUtils.exit.
     */
    public void closeDrawerOrExit() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else ExitUtils.exit(this);
    }

    /**
     * Every base context is wrapped so that the ViewPump setup from onCreate can intercept view
     * inflation.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The result is stored so that showMenuInterstitial can reuse one manager for all menu clicks.
     * The ad id is read from RemoteConfig here, while its enable flag is passed by key name.
     */
    public final void loadMainInterstitial() {
        AdsManagerBuilder builder = new AdsManagerBuilder(this);
        AdmobInterstitialAdapter mainInterstitial = new AdmobInterstitialAdapter("main_admob_enabled");
        mainInterstitial.setId(RemoteConfig.get("main_admob_id"));
        builder.add(mainInterstitial);
        builder.setFailListener(this::onInterstitialError);
        // Built once per fresh launch; later menu and tile clicks reuse this manager.
        interstitialAd = builder.build();
    }

    /**
     * Loads three separate slots, each switched by its own enable-flag key: a banner, a custom
     * banner from click-URL and image-URL keys, and a small native ad. Only the custom banner has
     * no failure logging.
     */
    public final void loadBannerAds() {
        LinearLayout adLayout = findViewById(R.id.adView);
        AdmobBannerLoader bannerAdBridge = new AdmobBannerLoader(this, adLayout, "admob_banner_enabled");
        bannerAdBridge.setErrorListener(this::logBannerError);
        // prepare comes before loadWithIdKey, the same order the splash screen uses for its
        // banner.
        bannerAdBridge.prepare();
        bannerAdBridge.loadWithIdKey("admob_banner_id");

        LinearLayout customBannerLayout = findViewById(R.id.customAdView);
        CustomBannerLoader customBannerBridge = new CustomBannerLoader(this, customBannerLayout, "custom_banner_enabled");
        customBannerBridge.setErrorListener(e -> {});

        customBannerBridge.load(
                "custom_banner_click_url", "custom_banner_image_url");
        LinearLayout nativeAdLayout = findViewById(R.id.native_ad_layout);
        AdmobNativeLoader nativeAdBridge = new AdmobNativeLoader(this, nativeAdLayout, "native_admob_enabled");
        nativeAdBridge.setErrorListener(this::logMainNativeError);
        nativeAdBridge.setType(AdmobNativeLoader.Type.NATIVE_BANNER);
        nativeAdBridge.loadWithIdKey("native_admob_id");
    }

    /**
     * Schedules a timed interstitial with a delay value of 3000 plus enable and id keys.
     * showEnjoyAd and logInterstitialError are its two callbacks, so the enjoy-then-consent chain
     * starts here.
     */
    public final void loadDelayedAd() {
        AdmobTimedAd.show(
                3000L,
                this,
                "main_3sec_admob_enabled",
                "main_3sec_admob_id",
                this::showEnjoyAd,
                this::logInterstitialError);
    }

    /**
     * A null parameter bundle logs the event name alone, with no extra parameters.
     */
    public void logAnalyticsEvent(String event) {
        firebaseAnalytics.logEvent(event, null);
    }

    @Override
    public void onRateResult(boolean isRateGiven, boolean isCrossAppPromotionEnabled, int crossPromoteApp) {}

    /**
     * One manager serves every menu and tile click, with the frequency key passed on each call;
     * without a manager, as after recreation, clicks show no interstitial.
     */
    public void showMenuInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.showByFrequency("inters_frequency_menu_click");
        }
    }
}
