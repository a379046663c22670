/*
 * Shows playlists in list rows through the shared list adapter, which gets the row layout and view
 * ids. Each row shows the playlist's name and its track count.
 */
package shared.core.music.adapters;

import android.view.View;
import android.widget.TextView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.adapters.MPListAdapter;
import com.bridetor.musicplayer.models.MPPlaylist;

import java.util.List;

import app.listener.ItemClickListener;

public class PlaylistsAdapter extends MPListAdapter<MPPlaylist> {

    public PlaylistsAdapter(List<MPPlaylist> playlists, ItemClickListener listener) {
        super(playlists, listener, R.layout.mp_item_playlist, R.id.mlPlaylistImageLayout,
                R.id.mlPlaylistLayout, R.id.mlOptionLayout);
    }

    /**
     * The count is the size of the playlist's track id list, written as a plain number, so 12 ids
     * show "12".
     */
    @Override
    protected void bind(View row, MPPlaylist playlist, int position) {
        ((TextView) row.findViewById(R.id.mlPlaylist)).setText(playlist.getName());
        ((TextView) row.findViewById(R.id.mlTotalTrack)).setText(String.valueOf(playlist.getTrackIds().size()));
    }
}
