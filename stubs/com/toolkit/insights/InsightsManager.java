// Stand-in for the ad library's insights module: it keeps its settings and shows nothing.
package com.toolkit.insights;

import android.app.Application;

import com.toolkit.ads.AdsProvider;

public class InsightsManager {

    public static InsightsManager instance;

    public AdsProvider adsProvider;

    public static InsightsManager getInstance() { return instance; }

    public static class Builder {
        private final InsightsManager module = new InsightsManager();

        public Builder(Application application) {}

        public Builder attach(AdsProvider adsProvider) {
            module.adsProvider = adsProvider;
            return this;
        }

        public void build() { instance = module; }
    }
}
