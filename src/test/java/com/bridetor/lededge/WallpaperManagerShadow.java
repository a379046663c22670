package com.bridetor.lededge;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for Robolectric's own WallpaperManager shadow, which can't load under sdk 35 (its
 * methods name android.app.wallpaper.WallpaperDescription, a class of API 36). No live wallpaper
 * is set; clear() is counted.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    public static int clearCount;

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Implementation
    protected void clear() {
        clearCount++;
    }

    @Resetter
    public static void reset() {
        clearCount = 0;
    }
}
