// Stand-in for the ad library's cross-promotion module: it keeps its settings and shows nothing.
package com.toolkit.promo;

import android.app.Application;

import com.toolkit.ads.AdsProvider;

public class PromoManager {

    public static PromoManager instance;

    public AdsProvider adsProvider;

    public static PromoManager getInstance() { return instance; }

    public static class Builder {
        private final PromoManager module = new PromoManager();

        public Builder(Application application, String appName) {}

        public Builder attach(AdsProvider adsProvider) {
            module.adsProvider = adsProvider;
            return this;
        }

        public void build() { instance = module; }
    }
}
