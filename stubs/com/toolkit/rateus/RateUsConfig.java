// Stand-in for the ad library's rate-us settings: it keeps the placement.
package com.toolkit.rateus;

import android.app.Application;

import com.toolkit.rateus.placement.AdPlacement;

public class RateUsConfig {

    public static AdPlacement placement;

    public static class Builder {
        private AdPlacement pending;

        public Builder(Application application) {}

        public Builder setPlacement(AdPlacement placement) {
            pending = placement;
            return this;
        }

        public void build() { placement = pending; }
    }
}
