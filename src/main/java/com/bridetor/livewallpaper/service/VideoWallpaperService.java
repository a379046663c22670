/*
 * Runs a wallpaper engine that plays the file at getVideoFile on the wallpaper surface with
 * MediaPlayer, looping at volume zero. A player is created for each new surface, paused and
 * resumed as visibility changes, and released when the surface goes.
 */
package com.bridetor.livewallpaper.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Live wallpaper that loops the video LiveWallpaperActivity downloaded, muted.
 */
public class VideoWallpaperService extends WallpaperService {

    /**
     * A fixed path in the app's files directory. LiveWallpaperActivity renames its download onto
     * it, so a new video is picked up when the next surface is created.
     */
    public static File getVideoFile(Context context) {
        return new File(context.getFilesDir(), "live_wallpaper.mp4");
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {

        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            player = new MediaPlayer();
            player.setSurface(holder.getSurface());
            // If the file is missing or unreadable, the error is logged and nothing plays.
            try {
                player.setDataSource(getVideoFile(VideoWallpaperService.this).getPath());
                player.setLooping(true);
                player.setVolume(0f, 0f);
                player.prepare();
                player.start();
            } catch (IOException e) {
                Log.e("LiveWallpaper", "Cannot play the wallpaper video", e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // player is null before the first surface and after a release.
            if (player == null) return;
            if (visible) player.start();
            else player.pause();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (player != null) {
                // Releasing frees the player's resources. Setting it to null tells
                // onVisibilityChanged that no player exists.
                player.release();
                player = null;
            }
        }
    }
}
