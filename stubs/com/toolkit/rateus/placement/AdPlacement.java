// Stand-in for the ad library: where the rate-us prompt is placed.
package com.toolkit.rateus.placement;

public enum AdPlacement { RATE_US }
