// Stand-in for the ad library's helpers: unit ids come from string resources; no ad dialog is shown.
package com.toolkit.util;

import android.app.Activity;
import android.content.Context;

public final class Ads {
    public static String unitId(Activity activity, int stringRes) { return activity.getString(stringRes); }

    public static void showDialog(Context context, int adId, int appId, int thanks, int message, int title,
                                  int later, Object data, Object listener) {}
}
