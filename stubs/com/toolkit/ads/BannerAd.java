// Stand-in for the ad library's banner slot.
package com.toolkit.ads;

public interface BannerAd {
    void setIdResolver(IdResolver resolver);
}
