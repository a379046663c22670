package com.bridetor.musicplayer.listeners;

import com.bridetor.musicplayer.models.MPTrack;

/**
 * Callbacks of MusicPlayerService, always on the main thread. Every method has an empty default so
 * each screen overrides only those it shows.
 */
public interface PlaybackListener {

    default void onTrackStarted(MPTrack track) {}

    default void onTrackChanged(MPTrack track) {}

    default void onTrackPaused(MPTrack track) {}

    default void onPlaybackStopped() {}

    default void onPlaybackCompleted() {}

    default void onStateChanged(int state) {}

    default void onQueueChanged() {}

    default void onPlayerEvent() {}

    default void onBufferingUpdate(int percent) {}

    default void onProgressUpdate(int percent, long position, long duration) {}

    default void onProgressChanged(int index, long position, long duration) {}

    default void onVolumeBoostChanged(int level) {}

    default boolean onPlayerError(int what, int extra) { return false; }

    default boolean onError(int what, int extra) { return false; }
}
