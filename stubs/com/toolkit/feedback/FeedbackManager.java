// Stand-in for the ad library's feedback module: it keeps its settings and shows nothing.
package com.toolkit.feedback;

import android.app.Application;

import com.toolkit.ads.AdsProvider;

public class FeedbackManager {

    public static FeedbackManager instance;

    public AdsProvider adsProvider;

    public static FeedbackManager getInstance() { return instance; }

    public static class Builder {
        private final FeedbackManager module = new FeedbackManager();

        public Builder(Application application) {}

        public Builder attach(AdsProvider adsProvider) {
            module.adsProvider = adsProvider;
            return this;
        }

        public void build() { instance = module; }
    }
}
