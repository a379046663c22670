// Stand-in for the ad library's menu module: it keeps the menu entries and the ad factories.
package com.toolkit.menu.ads;

import android.app.Application;

import com.toolkit.ads.AdsProvider;
import com.toolkit.ads.InterstitialFactory;
import com.toolkit.ads.NativeLoader;
import com.toolkit.menu.model.MenuEntry;

import java.util.List;

public class MenuAdManager {

    public static MenuAdManager instance;

    public List<MenuEntry> menuEntries;
    public InterstitialFactory interstitialFactory;
    public AdsProvider adsProvider;
    public NativeLoader nativeLoader;

    public MenuAdManager(Application application) {}

    public void setMenuEntries(List<MenuEntry> entries) { menuEntries = entries; }

    public void setAds(InterstitialFactory interstitials, AdsProvider provider, NativeLoader natives) {
        interstitialFactory = interstitials;
        adsProvider = provider;
        nativeLoader = natives;
    }

    public void build() { instance = this; }
}
