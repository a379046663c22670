/*
 * Shows a two-page tutorial before the main screen, supplying the ad setup, banner, native ad,
 * styling and pages that the tutorial base class asks for. The interstitial manager's finish
 * action starts MainActivity, and failures of all three ad kinds are only logged.
 */
package com.selvaren.smartkitapp.activities;

import android.widget.LinearLayout;

import com.bridetor.core.tutorial.AdmTutorialActivity;
import com.selvaren.smartkitapp.R;

import lib.ads.admob.AdmobBannerLoader;
import lib.ads.admob.AdmobInterstitialAdapter;
import lib.ads.admob.AdmobNativeLoader;
import lib.ads.core.AdsManagerBuilder;
import lib.ads.core.AdsUtils;
import lib.ads.core.tutorial.TutorialConfig;
import lib.ads.events.EventLogger;
import app.config2.RemoteConfig;

public class Splash2Activity extends AdmTutorialActivity {

    @Override
    public AdsManagerBuilder createAds() {
        AdsManagerBuilder builder = new AdsManagerBuilder(this);
        AdmobInterstitialAdapter interstitialPlaceholder = new AdmobInterstitialAdapter("s2_admob_enabled");
        interstitialPlaceholder.setId(RemoteConfig.get("s2_admob_id"));
        interstitialPlaceholder.setCondition(AdsUtils.afterTime(1612969386895L));
        builder.add(interstitialPlaceholder);
        builder.setFailListener(this::logInterstitialError);
        builder.setFinishListener(AdsUtils.startActivityAction(this, MainActivity.class));
        return builder;
    }

    /**
     * Arguments are not read; every interstitial failure logs the same event.
     */
    private void logInterstitialError(int errResId, Class<?> challengeActivity, String message) {
        EventLogger.log(this, R.string.event_interstitial_error);
    }

    @Override
    public void loadBanner(LinearLayout adLayout) {
        AdmobBannerLoader bannerAdBridge = new AdmobBannerLoader(this, adLayout, "admob_banner_enabled");
        bannerAdBridge.setErrorListener(this::logBannerError);
        bannerAdBridge.prepare();
        bannerAdBridge.loadWithIdKey("admob_banner_id");
    }

    private void logBannerError(String message) {
        EventLogger.log(this, R.string.event_banner_error);
    }

    @Override
    public void loadNative(LinearLayout adLayout) {
        AdmobNativeLoader nativeAdBridge = new AdmobNativeLoader(this, adLayout, "native_admob_enabled");
        nativeAdBridge.setErrorListener(this::logNativeError);
        nativeAdBridge.setType(AdmobNativeLoader.Type.NATIVE_XL);
        nativeAdBridge.loadWithIdKey("native_tutor_id");
    }

    private void logNativeError(String message) {
        EventLogger.log(this, R.string.event_native_error);
    }

    @Override
    public TutorialConfig createConfig() {
        TutorialConfig config = new TutorialConfig(this);
        config.setBackgroundColor(android.R.color.white);
        config.setIndicatorColor(R.color.indicator_color);
        config.setSelectedIndicatorColor(R.color.main_color);
        config.setTitleColor(android.R.color.black);
        config.setButtonTextColor(android.R.color.white);
        config.setFinishText(R.string.finish);
        config.setNextText(R.string.next);
        config.setTitleSize(20);
        config.setContentSize(14);
        config.setButtonTextSize(16);
        return config;
    }

    @Override
    public void addPages() {
        addPage(R.string.tutorial_title_1, R.string.tutorial_text_1, R.drawable.tutorial_image_1);
        addPage(R.string.tutorial_title_2, R.string.tutorial_text_2, R.drawable.tutorial_image_2);
    }
}
