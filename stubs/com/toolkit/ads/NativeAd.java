// Stand-in for the ad library's native slot.
package com.toolkit.ads;

public interface NativeAd {
    void setIdResolver(IdResolver resolver);
}
