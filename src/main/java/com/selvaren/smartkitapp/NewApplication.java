/*
 * Sets up the app's process-wide services and supplies its ad loaders. attachBaseContext enables
 * multidex. onCreate then configures OneSignal and Flurry, loads remote config and builds a long
 * chain of feature builders, most of which receive this Application through attach(this). Some
 * later builders read singletons made by earlier ones (AdManager, MusicModule), so the order of
 * the blocks in onCreate matters. Anonymous interstitial and native loaders go to the menu and to
 * the install, battery and charge modules, and every id resolver ignores its key and returns
 * Ads.unitId for a debug_admob string resource.
 */
package com.selvaren.smartkitapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bridetor.gifs.GifsConfig;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.onesignal.OneSignal;
import com.selvaren.smartkitapp.activities.Splash1Activity;

import com.toolkit.ads.AdsProvider;
import com.toolkit.ads.InterstitialAd;
import com.toolkit.ads.InterstitialFactory;
import com.toolkit.ads.NativeBannerLoader;
import com.toolkit.ads.NativeLoader;
import com.toolkit.ads.manager.AdManager;
import app.selvizo.SelviZoManager;
import app.norrarex.NorraRexManager;
import app.config.AdConfig;
import app.core.AppHolder;
import com.toolkit.feedback.FeedbackManager;
import app.gps.GpsModule;
import com.toolkit.holders.BannerHolder;
import com.toolkit.holders.BaseHolder;
import com.toolkit.holders.InterstitialHolder;
import app.host.AppHost;
import com.toolkit.icon.setup.IconSetup;
import app.init.ServiceLocator;
import com.toolkit.insights.InsightsManager;
import app.install.AfterInstallModule;
import app.keeplive.KeepLiveManager;
import com.toolkit.language.LanguageManager;
import com.toolkit.menu.ads.MenuAdManager;
import com.toolkit.menu.model.MenuEntry;
import com.toolkit.music.MusicModule;
import app.player.AppServices;
import com.toolkit.playlist.PlaylistManager;
import com.toolkit.promo.PromoManager;
import com.toolkit.rateus.RateUsConfig;
import com.toolkit.rateus.placement.AdPlacement;
import com.toolkit.remoteconfig.loader.RemoteConfigLoader;
import app.setup.SetupHost;
import app.speedometer.SpeedometerManager;
import com.toolkit.tips.TipsManager;
import lib.modules.toolsmeasure.ToolsMeasureApp;
import com.toolkit.util.Ads;

import g.h.g0;

import java.util.ArrayList;
import java.util.List;

public class NewApplication extends MultiDexApplication implements AdsProvider {

    @Override
    public void loadBanner(Activity activity, LinearLayout adParent) {
        // The resolver is set before load is called. The lambda ignores the key it receives and
        // always returns the debug banner unit, so the "admob_libs_banner_id" key passed to load
        // does not change what this resolver yields.
        BannerHolder banner = new BannerHolder(activity, adParent, "admob_libs_banner_enabled");
        banner.setIdResolver(key -> Ads.unitId(activity, R.string.debug_admob_banner_id));
        banner.load("admob_libs_banner_id");
    }

    @Override
    public void loadNativeBanner(Activity activity, LinearLayout adParent) {
        // Same shape as loadBanner but with NATIVE_BANNER style. The menu, battery and charge
        // loaders below use NATIVE_XL, and the after-install loader also uses NATIVE_BANNER.
        BaseHolder nativeAd = new BaseHolder(activity, adParent, "native_admob_enabled");
        nativeAd.setIdResolver(key -> Ads.unitId(activity, R.string.debug_admob_native_id));
        nativeAd.setNativeStyle(BaseHolder.NativeStyle.NATIVE_BANNER);
        nativeAd.load("native_admob_id");
    }

    /**
     * Returns a fresh list of three entries on each call, in the order tools measure, tips,
     * insights, with menu_id 1, 2 and 3. All three open Splash1Activity and differ only in their
     * string, icon and menu_id extra. onCreate calls it once and hands the result to
     * MenuAdManager.
     */
    public final List<MenuEntry> createMenuEntries() {
        List<MenuEntry> list = new ArrayList<>();
        Intent i = new Intent(this, Splash1Activity.class);
        // The intent is built on the Application context, not an Activity. Starting an activity
        // from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so removing this flag makes
        // startActivity fail there; the same holds for the other two intents.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("menu_id", 1);
        list.add(new MenuEntry(R.string.tools_measure, R.drawable.ic_build_light, i));
        Intent i2 = new Intent(this, Splash1Activity.class);
        i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i2.putExtra("menu_id", 2);
        list.add(new MenuEntry(R.string.tips, R.drawable.ic_idea_light, i2));
        Intent i3 = new Intent(this, Splash1Activity.class);
        i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i3.putExtra("menu_id", 3);
        list.add(new MenuEntry(R.string.insights, R.drawable.ic_briefcase_light, i3));
        return list;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because it needs the attached base context. It must
        // finish before onCreate so that classes in secondary dex files can be loaded by the setup
        // code below.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Sets the minimum level of messages to be logged.
       OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
       // The log levels are set before initialization so that init itself logs verbosely to
       // logcat; the second argument turns visual alerts off.
       OneSignal.initWithContext(this);

       // The app id comes from a string resource and is set only after initWithContext has run.
       OneSignal.setAppId(getString(R.string.keyOneSignal));

        // Flurry starts once per process with data-sale opt-out, uncaught-exception capture,
        // background sessions counted in metrics, verbose logging and all performance metrics. The
        // API key is read from a string resource.
        new FlurryAgent.Builder()
                .withDataSaleOptOut(true)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, getString(R.string.flurry_key));

        new RemoteConfigLoader(this).load();

        IconSetup iconSetup = new IconSetup(this);
        iconSetup.setIcon(R.drawable.logo_icon);
        iconSetup.build();

        // The AdManager built here is fetched again through AdManager.getInstance() by the
        // after-install, battery and charge builders. This block must therefore stay above them.
        AdManager.Builder adManager = new AdManager.Builder(this, R.string.tab_title, R.string.messages_title);
        adManager.setIcon(R.drawable.logo_icon);
        adManager.build();

        // The rate-us flow is tied to the RATE_US placement.
        RateUsConfig.Builder rateUs = new RateUsConfig.Builder(this);
        rateUs.setPlacement(AdPlacement.RATE_US);
        rateUs.build();

        // From here on most blocks follow one pattern: construct the builder with the Application,
        // pass it again through attach(this), then call build().
        FeedbackManager.Builder feedback = new FeedbackManager.Builder(this);
        feedback.attach(this);
        feedback.build();

        // Unlike the other builders, promo also gets the app name, resolved to a String here.
        PromoManager.Builder promo = new PromoManager.Builder(this, getString(R.string.app_name));
        promo.attach(this);
        promo.build();

        AppHost.Builder appHost = new AppHost.Builder(this);
        appHost.attach(this);
        appHost.build();

        ToolsMeasureApp.Builder toolsMeasure = new ToolsMeasureApp.Builder(this);
        toolsMeasure.attach(this);
        toolsMeasure.build();

        TipsManager.Builder tips = new TipsManager.Builder(this);
        tips.attach(this);
        tips.build();

        InsightsManager.Builder insights = new InsightsManager.Builder(this);
        insights.attach(this);
        insights.build();

        SpeedometerManager.Builder speedometer = new SpeedometerManager.Builder(this);
        speedometer.attach(this);
        speedometer.build();

        GpsModule.Builder gps = new GpsModule.Builder(this);
        gps.attach(this);
        gps.build();

        // setColor receives the color resource id, not a resolved color value.
        AdConfig.Builder adConfig = new AdConfig.Builder(this);
        adConfig.attach(this);
        adConfig.setColor(R.color.main_color);
        adConfig.build();

        ServiceLocator.Builder serviceLocator = new ServiceLocator.Builder(this);
        serviceLocator.attach(this);
        serviceLocator.build();

        // Besides the context, this builder takes the string key "weather_enabled" as it stands.
        KeepLiveManager.Builder keepLive = new KeepLiveManager.Builder(this, "weather_enabled");
        keepLive.attach(this);
        keepLive.build();

        // This builder takes no constructor argument, so the Application reaches it only through
        // attach.
        SetupHost.Builder setupHost = new SetupHost.Builder();
        setupHost.attach(this);
        setupHost.build();

        LanguageManager.Builder language = new LanguageManager.Builder(this);
        language.attach(this);
        language.build();

        AppHolder.Builder appHolder = new AppHolder.Builder(this);
        appHolder.attach(this);
        appHolder.build();

        GifsConfig.Builder gifs = new GifsConfig.Builder(this);
        gifs.attach(this);
        gifs.build();

        AppServices.Builder appServices = new AppServices.Builder(this);
        appServices.attach(this);
        appServices.build();

        // MenuAdManager is configured through setters and then build(), with the menu entries set
        // before the ads. In setAds the middle argument is this Application, which as an
        // AdsProvider offers loadBanner and loadNativeBanner.
        MenuAdManager menuAdManager = new MenuAdManager(this);
        menuAdManager.setMenuEntries(createMenuEntries());
        menuAdManager.setAds(new InterstitialFactory() {
                    @Override
                    public InterstitialAd create(Activity activity) {
                        // Each create call makes a new InterstitialAd bound to the given activity,
                        // so no ad object is shared between activities. The resolver ignores
                        // index, source and key and returns the debug interstitial unit.
                        InterstitialAd inter = new InterstitialAd(activity);
                        InterstitialHolder holder = new InterstitialHolder("color_screen_inters_enabled");
                        holder.setIdKey("color_screen_inters_id");
                        inter.setHolder(holder);
                        inter.setIdResolver((index, source, key) ->
                                Ads.unitId(activity, R.string.debug_admob_inters_id));
                        return inter;
                    }
                }, this, new NativeLoader() {
                    @Override
                    public void load(Activity activity, LinearLayout adsParent) {
                        // Color-screen native ads use the larger NATIVE_XL style and their own
                        // enabled and id keys.
                        BaseHolder h = new BaseHolder(activity, adsParent, "color_screen_native_enabled");
                        h.setNativeStyle(BaseHolder.NativeStyle.NATIVE_XL);
                        h.setIdResolver(key -> Ads.unitId(activity, R.string.debug_admob_native_id));
                        h.load("color_screen_native_id");
                    }
                });
        menuAdManager.build();
        // MusicModule is built first because the PlaylistManager builder below reads
        // MusicModule.getInstance() as a constructor argument.
        MusicModule.Builder music = new MusicModule.Builder(this);
        music.attach(this);
        music.build();
        PlaylistManager.Builder playlist = new PlaylistManager.Builder(this, MusicModule.getInstance());
        playlist.attach(this);
        playlist.build();
        // Each of the three post-event modules (install, battery, charge) gets the shared
        // AdManager plus an enabled key and a daily-limit key. Their setAds calls pair an
        // interstitial factory with a native loader whose keys use the same prefix.
        AfterInstallModule.Builder afterInstall = new AfterInstallModule.Builder(this, AdManager.getInstance(),
                "after_install_enabled", "after_install_daily_limit");
        afterInstall.setAds(
                        new InterstitialFactory() {
                            @Override
                            public InterstitialAd create(Activity activity) {
                                InterstitialAd inter = new InterstitialAd(activity);
                                InterstitialHolder holder = new InterstitialHolder("after_install_inters_enabled");
                                holder.setIdKey("after_install_inters_id");
                                inter.setHolder(holder);
                                inter.setIdResolver((index, source, key) ->
                                        Ads.unitId(activity, R.string.debug_admob_inters_id));
                                return inter;
                            }
                        }
                        , new NativeBannerLoader() {
                            @Override
                            public void load(Activity activity, LinearLayout adsParent) {
                                BaseHolder h = new BaseHolder(activity, adsParent, "after_install_native_enabled");
                                h.setNativeStyle(BaseHolder.NativeStyle.NATIVE_BANNER);
                                h.setIdResolver(key -> Ads.unitId(activity, R.string.debug_admob_native_id));
                                h.load("after_install_native_id");
                            }
                        }
                );
        afterInstall.build();

        // Same structure as the after-install block; only the after_battery key prefix and the
        // native loader type differ.
        SelviZoManager.Builder selviZo = new SelviZoManager.Builder(this, AdManager.getInstance(),
                "after_battery_enabled", "after_battery_daily_limit");
        selviZo.setAds(
                        new InterstitialFactory() {
                            @Override
                            public InterstitialAd create(Activity activity) {
                                InterstitialAd inter = new InterstitialAd(activity);
                                InterstitialHolder holder = new InterstitialHolder("after_battery_inters_enabled");
                                holder.setIdKey("after_battery_inters_id");
                                inter.setHolder(holder);
                                inter.setIdResolver((index, source, key) ->
                                        Ads.unitId(activity, R.string.debug_admob_inters_id));
                                return inter;
                            }
                        }
                        , new NativeLoader() {
                            @Override
                            public void load(Activity activity, LinearLayout adsParent) {
                                BaseHolder h = new BaseHolder(activity, adsParent, "after_battery_native_enabled");
                                h.setNativeStyle(BaseHolder.NativeStyle.NATIVE_XL);
                                h.setIdResolver(key -> Ads.unitId(activity, R.string.debug_admob_native_id));
                                h.load("after_battery_native_id");
                            }
                        }
                );
        selviZo.build();

        // Matches the battery block except for the after_charge keys and the native unit noted
        // below.
        NorraRexManager.Builder norraRex = new NorraRexManager.Builder(this, AdManager.getInstance(),
                "after_charge_enabled", "after_charge_daily_limit");
        norraRex.setAds(new InterstitialFactory() {
                      @Override
                      public InterstitialAd create(Activity activity) {
                          InterstitialAd inter = new InterstitialAd(activity);
                          InterstitialHolder holder = new InterstitialHolder("after_charge_inters_enabled");
                          holder.setIdKey("after_charge_inters_id");
                          inter.setHolder(holder);
                          inter.setIdResolver((index, source, key) ->
                                  Ads.unitId(activity, R.string.debug_admob_inters_id));
                          return inter;
                      }
                  }
                        , new NativeLoader() {
                            @Override
                            public void load(Activity activity, LinearLayout adsParent) {
                                BaseHolder h2 = new BaseHolder(activity, adsParent, "after_charge_native_enabled");
                                h2.setNativeStyle(BaseHolder.NativeStyle.NATIVE_XL);
                                // This resolver returns the debug_admob_native_3x_id unit, while
                                // every other native resolver in the class returns
                                // debug_admob_native_id.
                                h2.setIdResolver(key -> Ads.unitId(activity, R.string.debug_admob_native_3x_id));
                                h2.load("after_charge_native_id");
                            }
                        }
                );
        norraRex.build();

        // The last step of onCreate, after every builder has been built. The dialog call is made
        // only when OneSignal.V() returns non-null.
        g0 deviceState = OneSignal.V();
        if (deviceState != null) {
            // The resource ids are passed as ints, not resolved strings. The value's a() result
            // goes in the seventh position and null in the last.
            Ads.showDialog(
                    this,
                    R.string.debug_admob_interstitital_id,
                    R.string.onesignal_app_id,
                    R.string.thank_you,
                    R.string.saySomething,
                    R.string.rate_5_stars_title,
                    R.string.next_time_app,
                    deviceState.a(),
                    null
            );
        }
    }
}
