// Stand-in for the OneSignal push SDK (not served): no push service here, so no device state is ever known.
package com.onesignal;

import android.content.Context;

import g.h.g0;

public final class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {}

    public static void initWithContext(Context context) {}

    public static void setAppId(String appId) {}

    /** The push service's state for this device: none without a push service. */
    public static g0 V() { return null; }
}
