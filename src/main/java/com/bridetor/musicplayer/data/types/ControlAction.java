package com.bridetor.musicplayer.data.types;

/**
 * The panel the full player opens on (extra "music_tabs").
 */
public enum ControlAction {
    VOLUME, EQUALIZER, BASS_BOOST
}
