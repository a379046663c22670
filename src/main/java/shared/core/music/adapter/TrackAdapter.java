/*
 * Shows music tracks in list rows through the shared list adapter. The constructor gives it the
 * row layout and view ids, and bind fills the title, artist and formatted length of each track.
 */
package shared.core.music.adapter;

import android.view.View;
import android.widget.TextView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.adapters.MPListAdapter;
import com.bridetor.musicplayer.models.MPTrack;

import java.util.List;

import app.listener.ItemClickListener;
import shared.modules.music.data.TimeFormatter;

/**
 * Track rows: title, artist and length, with an option button.
 */
public class TrackAdapter extends MPListAdapter<MPTrack> {

    public TrackAdapter(List<MPTrack> tracks, ItemClickListener listener) {
        super(tracks, listener, R.layout.mp_item_track, R.id.mlTrackImageLayout, R.id.mlTitleLayout,
                R.id.mlTotalMsecLayout, R.id.mlOptionLayout);
    }

    /**
     * A duration of zero or less leaves the length empty rather than showing 0:00. For example,
     * 185000 ms is 185 s, which TimeFormatter shows as 3:05.
     */
    @Override
    protected void bind(View row, MPTrack track, int position) {
        ((TextView) row.findViewById(R.id.mlTitle)).setText(track.getTitle());
        ((TextView) row.findViewById(R.id.mlArtist)).setText(track.getArtist());
        ((TextView) row.findViewById(R.id.mlTotalMsec)).setText(
                track.getDuration() > 0 ? TimeFormatter.format(track.getDuration()) : "");
    }
}
