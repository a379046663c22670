/*
 * Collects the tracks of a single track, an album, an artist or a genre and passes them to
 * showPlaylistChooser. The chooser offers every saved playlist plus a final New playlist entry.
 * Picking a playlist appends the track ids and saves all playlists back through TrackRepository;
 * the last entry opens a name dialog that creates a playlist with those ids. The remove methods
 * load the playlists afresh, change the one whose id matches and save them all back.
 */
package com.bridetor.musicplayer.activities;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.data.TrackRepository;
import com.bridetor.musicplayer.models.MPGenre;
import com.bridetor.musicplayer.models.MPPlaylist;
import com.bridetor.musicplayer.models.MPTrack;
import com.bridetor.musicplayer.utils.MusicLibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shared.core.util.Connectivity;

/**
 * The playlist actions shared by the music screens: add tracks to a playlist (chosen or created
 * in a dialog), remove a playlist, remove a track from a playlist.
 */
public class MPBaseActivity extends AppCompatActivity {

    public void addToPlaylist(MPTrack track) {
        showPlaylistChooser(Collections.singletonList(track));
    }

    public void addAlbumToPlaylist(MPTrack album) {
        // The album and artist arrive as tracks; their album or artist id selects the tracks in
        // the library.
        showPlaylistChooser(MusicLibrary.getAlbumTracks(this, album.getAlbumId()));
    }

    public void addArtistToPlaylist(MPTrack artist) {
        showPlaylistChooser(MusicLibrary.getArtistTracks(this, artist.getArtistId()));
    }

    public void addGenreToPlaylist(MPGenre genre) {
        showPlaylistChooser(MusicLibrary.getGenreTracks(this, genre.getId()));
    }

    public boolean removePlaylist(MPPlaylist playlist) {
        // A null playlist, or one with no matching id, returns false and writes nothing.
        if (playlist == null) return false;
        ArrayList<MPPlaylist> playlists = TrackRepository.loadPlaylists(this);
        for (MPPlaylist item : playlists) {
            if (item.getId() == playlist.getId()) {
                // The return right after the removal ends the loop before the iterator moves on.
                playlists.remove(item);
                TrackRepository.savePlaylists(this, playlists);
                return true;
            }
        }
        return false;
    }

    public boolean removeTrackFromPlaylist(MPPlaylist playlist, MPTrack track) {
        if (playlist == null || track == null) return false;
        ArrayList<MPPlaylist> playlists = TrackRepository.loadPlaylists(this);
        for (MPPlaylist item : playlists) {
            // Only the first matching id is removed, so ids [5, 9, 5] minus 5 give [9, 5]. If the
            // id is absent, remove returns false and the search goes on.
            if (item.getId() == playlist.getId() && item.getTrackIds().remove(track.getId())) {
                // The caller's playlist object gets the updated ids so it matches what was saved.
                playlist.setTrackIds(item.getTrackIds());
                TrackRepository.savePlaylists(this, playlists);
                return true;
            }
        }
        return false;
    }

    /** Lists the playlists plus "New playlist"; the tracks are appended to the one picked. */
    public void showPlaylistChooser(List<MPTrack> tracks) {
        // Nothing opens for a finishing activity or an empty track list, such as an album with no
        // tracks.
        if (Connectivity.isActivityFinishing(this) || tracks == null || tracks.isEmpty()) return;
        List<Long> trackIds = new ArrayList<>();
        for (MPTrack track : tracks) {
            trackIds.add(track.getId());
        }
        ArrayList<MPPlaylist> playlists = TrackRepository.loadPlaylists(this);
        // One slot more than there are playlists, for New playlist at the end; with three
        // playlists, index 3 is that entry.
        String[] names = new String[playlists.size() + 1];
        for (int i = 0; i < playlists.size(); i++) {
            names[i] = playlists.get(i).getName();
        }
        names[playlists.size()] = getString(R.string.mp_new_playlist);
        new AlertDialog.Builder(this)
                .setTitle(R.string.mp_add_to_playlist)
                .setItems(names, (dialog, which) -> {
                    // The last row, index playlists.size(), is the New playlist entry.
                    if (which == playlists.size()) {
                        showCreatePlaylistDialog(trackIds);
                    } else {
                        // Ids already in the playlist are appended again, not skipped.
                        playlists.get(which).getTrackIds().addAll(trackIds);
                        TrackRepository.savePlaylists(this, playlists);
                        showAddedToast(names[which]);
                    }
                })
                .setNegativeButton(R.string.mp_cancel, null)
                .create().show();
    }

    public void showCreatePlaylistDialog(List<Long> trackIds) {
        EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.mp_new_playlist)
                .setMessage(R.string.mp_enter_playlist_name)
                .setView(editText)
                .setPositiveButton(R.string.mp_create, (dialog, which) -> {
                    String name = String.valueOf(editText.getText()).trim();
                    // A name that is blank after trimming closes the dialog without creating
                    // anything.
                    if (name.isEmpty()) return;
                    TrackRepository.createPlaylist(this, name, trackIds);
                    showAddedToast(name);
                })
                .setNegativeButton(R.string.mp_cancel, null)
                .create().show();
    }

    private void showAddedToast(String name) {
        // The toast is skipped if the activity is finishing when the dialog callback runs.
        if (!Connectivity.isActivityFinishing(this)) {
            Toast.makeText(this, getString(R.string.mp_added_to_playlist, name), Toast.LENGTH_SHORT).show();
        }
    }
}
