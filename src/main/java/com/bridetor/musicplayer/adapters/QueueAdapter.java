/*
 * Shows the play queue as track rows, building on TrackAdapter for the row contents. It keeps
 * currentIndex beside the list, and bind bolds the title of the row at that index. setTracks sets
 * the list and the index together. The move and remove operations shift currentIndex so that it
 * keeps pointing at the same track where it can.
 */
package com.bridetor.musicplayer.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.models.MPTrack;

import java.util.List;

import app.listener.ItemClickListener;
import shared.core.music.adapter.TrackAdapter;

/**
 * The play queue: track rows with the current track in bold, and the queue's move operations
 * (which keep the current index on the same track).
 */
public class QueueAdapter extends TrackAdapter {

    /**
     * -1 means no current track, so no row is bold.
     */
    private int currentIndex = -1;

    public QueueAdapter(List<MPTrack> tracks, ItemClickListener listener) {
        super(tracks, listener);
    }

    public void setTracks(List<MPTrack> tracks, int currentIndex) {
        // Set before setItems because setItems triggers the rebind that reads currentIndex.
        this.currentIndex = currentIndex;
        setItems(tracks);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void bind(View row, MPTrack track, int position) {
        // Runs after the base binding, and resets non-current rows to NORMAL because recycled rows
        // may still be bold; the layout must contain mlTitle.
        super.bind(row, track, position);
        ((TextView) row.findViewById(R.id.mlTitle)).setTypeface(null,
                position == currentIndex ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void moveToFirst(int position) {
        move(position, 0);
    }

    public void moveToLast(int position) {
        // The last index is size() - 1, which the element reaches after it is removed and
        // reinserted.
        move(position, items.size() - 1);
    }

    public void moveUp(int position) {
        // The position must be at least 1, since a target of -1 makes items.add throw.
        move(position, position - 1);
    }

    public void moveDown(int position) {
        // The position must be at most size() - 2, since after the removal the target size() - 1 +
        // 1 is past the end.
        move(position, position + 1);
    }

    /**
     * Removing a row before the current one shifts the index down. Removing the current row when
     * it is last moves the index to the new last row, or to -1 if the queue empties. Removing it
     * elsewhere keeps the index, which then names the track that followed. Example: with five
     * tracks and current 4, removing 4 gives current 3.
     */
    @Override
    public void removeAt(int position) {
        if (position < currentIndex) currentIndex--;
        else if (position == currentIndex && position == items.size() - 1) currentIndex--;
        super.removeAt(position);
    }

    /**
     * Removes the track and reinserts it so it ends at index to. Example: [a,b,c,d,e] with current
     * 2 (c), moving 1 to 3 gives [a,c,d,b,e] and current 1. Moving 4 to 0 instead gives
     * [e,a,b,c,d] and current 3.
     */
    private void move(int from, int to) {
        items.add(to, items.remove(from));
        if (currentIndex == from) {
            currentIndex = to;
        } else if (from < currentIndex && to >= currentIndex) {
            currentIndex--;
        } else if (from > currentIndex && to <= currentIndex) {
            currentIndex++;
        }
        // A full refresh, because both the order and the bold row may change.
        notifyDataSetChanged();
    }
}
