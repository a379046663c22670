// Stand-in for the Flurry analytics SDK (not served): performance metric flags.
package com.flurry.android;

public final class FlurryPerformance {
    public static final int ALL = 1;
}
