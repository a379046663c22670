// Stand-in for the ad library's tips module: it keeps its settings and shows nothing.
package com.toolkit.tips;

import android.app.Application;

import com.toolkit.ads.AdsProvider;

public class TipsManager {

    public static TipsManager instance;

    public AdsProvider adsProvider;

    public static TipsManager getInstance() { return instance; }

    public static class Builder {
        private final TipsManager module = new TipsManager();

        public Builder(Application application) {}

        public Builder attach(AdsProvider adsProvider) {
            module.adsProvider = adsProvider;
            return this;
        }

        public void build() { instance = module; }
    }
}
