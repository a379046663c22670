// Stand-in for the ad library: turns a unit-id key into a unit id.
package com.toolkit.ads;

public interface IdResolver {
    String resolve(String key);
}
