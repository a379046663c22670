/*
 * A library-tab track list that adds nothing to TrackAdapter; the constructor passes the tracks
 * and listener straight to it.
 */
package com.bridetor.musicplayer.adapters;

import android.content.Context;

import com.bridetor.musicplayer.models.MPTrack;

import java.util.List;

import app.listener.ItemClickListener;
import shared.core.music.adapter.TrackAdapter;

/**
 * The track rows of the library tabs.
 */
public class TrackListAdapter extends TrackAdapter {

    public TrackListAdapter(Context context, List<MPTrack> tracks, ItemClickListener listener) {
        super(tracks, listener);
    }
}
