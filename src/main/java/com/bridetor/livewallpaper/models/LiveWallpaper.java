package com.bridetor.livewallpaper.models;

/**
 * One entry of the live-wallpaper catalogue, as the server sends it.
 */
public class LiveWallpaper {

    public String name;
    public String imageUrl;
    public String videoUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
