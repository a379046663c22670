// Stand-in for the ad library: fills a native banner slot of an activity.
package com.toolkit.ads;

public interface NativeBannerLoader extends NativeLoader {
}
