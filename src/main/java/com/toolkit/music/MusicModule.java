/*
 * Builder fills one MusicModule and build publishes it as the shared instance. If attach was not
 * called, a DefaultConfigProvider is used as adHelper.
 */
package com.toolkit.music;

import android.app.Application;

import com.toolkit.ads.AdsProvider;

import app.core.DefaultConfigProvider;

/**
 * The music player's settings: its ad slots and colours (colour resources, 0 = the layout's own).
 * getInstance() is null until the application builds it.
 */
public class MusicModule {

    private static MusicModule instance;

    public AdsProvider adHelper;
    public int backgroundColor;
    public int toolbarColor;
    public int rootBackgroundColor;
    public int toolbarBackgroundColor;
    public boolean hideEqualizer;

    public static MusicModule getInstance() {
        return instance;
    }

    public static class Builder {
        private final MusicModule module = new MusicModule();

        public Builder(Application application) {}

        public Builder attach(AdsProvider adHelper) {
            module.adHelper = adHelper;
            return this;
        }

        public void build() {
            // This makes adHelper non-null for any module published through build.
            if (module.adHelper == null) module.adHelper = new DefaultConfigProvider();
            // The root and toolbar background values are copied at build time, so later writes to
            // backgroundColor or toolbarColor do not change these copies.
            module.rootBackgroundColor = module.backgroundColor;
            module.toolbarBackgroundColor = module.toolbarColor;
            instance = module;
        }
    }
}
