// Stand-in for the ad library: the keys of an interstitial slot.
package com.toolkit.holders;

public class InterstitialHolder {
    public InterstitialHolder(String enabledKey) {}

    public void setIdKey(String idKey) {}
}
