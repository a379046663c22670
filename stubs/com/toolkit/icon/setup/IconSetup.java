// Stand-in for the ad library's notification-icon setup: it keeps the icon.
package com.toolkit.icon.setup;

import android.app.Application;

public class IconSetup {

    public static int icon;

    private int pending;

    public IconSetup(Application application) {}

    public void setIcon(int drawableRes) { pending = drawableRes; }

    public void build() { icon = pending; }
}
