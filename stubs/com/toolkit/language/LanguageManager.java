// Stand-in for the ad library's language picker module: it keeps its settings and shows nothing.
package com.toolkit.language;

import android.app.Application;

import com.toolkit.ads.AdsProvider;

public class LanguageManager {

    public static LanguageManager instance;

    public AdsProvider adsProvider;

    public static LanguageManager getInstance() { return instance; }

    public static class Builder {
        private final LanguageManager module = new LanguageManager();

        public Builder(Application application) {}

        public Builder attach(AdsProvider adsProvider) {
            module.adsProvider = adsProvider;
            return this;
        }

        public void build() { instance = module; }
    }
}
