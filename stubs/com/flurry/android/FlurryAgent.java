// Stand-in for the Flurry analytics SDK (not served): the builder takes its settings and sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    public static final class Builder {
        public Builder withDataSaleOptOut(boolean optOut) { return this; }
        public Builder withCaptureUncaughtExceptions(boolean capture) { return this; }
        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) { return this; }
        public Builder withLogLevel(int level) { return this; }
        public Builder withPerformanceMetrics(int metrics) { return this; }
        public void build(Context context, String apiKey) {}
    }
}
