// Stand-in for the ad library's menu model: one entry of the module menu.
package com.toolkit.menu.model;

import android.content.Intent;

public class MenuEntry {
    public final int title;
    public final int icon;
    public final Intent intent;

    public MenuEntry(int title, int icon, Intent intent) {
        this.title = title;
        this.icon = icon;
        this.intent = intent;
    }
}
