/*
 * Builder stores the given MusicModule and an optional ads provider, and build publishes the
 * result as the shared instance; getInstance() is null until then.
 */
package com.toolkit.playlist;

import android.app.Application;

import com.toolkit.ads.AdsProvider;
import com.toolkit.music.MusicModule;

/** The playlists' settings: the music module they belong to and their ad slots. */
public class PlaylistManager {

    private static PlaylistManager instance;

    public MusicModule musicModule;
    public AdsProvider adHelper;

    public static PlaylistManager getInstance() {
        return instance;
    }

    public static class Builder {
        private final PlaylistManager manager = new PlaylistManager();

        /**
         * The module is kept exactly as passed; if MusicModule.getInstance() is passed before its
         * build, this field is null.
         */
        public Builder(Application application, MusicModule musicModule) {
            manager.musicModule = musicModule;
        }

        /**
         * Unlike MusicModule, build supplies no default, so adHelper stays null without this call.
         */
        public Builder attach(AdsProvider adHelper) {
            manager.adHelper = adHelper;
            return this;
        }

        public void build() {
            instance = manager;
        }
    }
}
