/*
 * Shows the tracks of one playlist passed in by the launching intent, and lets the user play,
 * reorder, remove, rename or delete that playlist. onCreate applies the module's ad and color
 * settings and wires the bottom player controls of the base class. It then reads the playlist from
 * the "bundle" extra and calls loadTracksInBackground, which queries the tracks off the main
 * thread and hands them to the adapter on the UI thread. Each reorder action first changes the
 * adapter list, then savePlaylistOrder writes the adapter's order of track ids back into the
 * stored playlists. currentPlaylist is the shared state that the menus, saving and renaming all
 * read.
 */
package com.bridetor.musicplayer.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.data.TrackRepository;
import com.bridetor.musicplayer.data.types.ControlAction;
import com.bridetor.musicplayer.models.MPPlaylist;
import com.bridetor.musicplayer.models.MPTrack;
import com.bridetor.musicplayer.utils.MusicLibrary;
import com.toolkit.music.MusicModule;

import shared.core.music.adapter.TrackAdapter;
import shared.core.util.Connectivity;

import java.util.ArrayList;
import java.util.List;

public class MPPlaylistActivity extends MPBaseMusicActivity {

    public View rootContainer;
    public View toolbarLayout;
    public TextView titleText;
    /**
     * Set from the intent in onCreate and stays null when the extra or the parcelable is absent;
     * loadTracksInBackground checks for that and skips loading.
     */
    public MPPlaylist currentPlaylist;
    /**
     * Holds the displayed rows, and its current order is exactly what savePlaylistOrder persists,
     * so it serves as the working copy of the playlist order.
     */
    public TrackAdapter trackAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_playlist);

        rootContainer = findViewById(R.id.mpRootContainer);
        toolbarLayout = findViewById(R.id.toolbarLayout);

        // Without a module instance the activity logs and finishes in the else branch, so the code
        // below may assume the module was initialized.
        MusicModule musicModule = MusicModule.getInstance();
        if(musicModule != null) {
            // show top and bottom ads
            if(musicModule.adHelper != null) {
                musicModule.adHelper.showTopAd(this, findViewById(R.id.top));
                musicModule.adHelper.showBottomAd(this, findViewById(R.id.bottom));
            }

            // Zero means no override; otherwise the value is resolved as a color resource id
            // through ContextCompat.getColor.
            if(musicModule.backgroundColor != 0) {
                rootContainer.setBackgroundColor(ContextCompat.getColor(this, musicModule.backgroundColor));
            }

            if(musicModule.toolbarColor != 0) {
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(this, musicModule.toolbarColor));
            }

            //region bottom area music player
            setupPlayer();
            playImage = findViewById(R.id.maPlayImage);
            trackImage = findViewById(R.id.maTrackImage);
            trackTitleText = findViewById(R.id.maTitle);
            trackArtistText = findViewById(R.id.maArtist);
            //endregion
        } else {
            Log.e("ADM", "init Music Player module in Application class");
            finish();
            // The return keeps the view lookups and track loading below from running on an
            // activity that is already finishing.
            return;
        }

        titleText = findViewById(R.id.paTitleText);
        findViewById(R.id.paBackLayout).setOnClickListener(this::onBackClick);
        findViewById(R.id.paOptionLayout).setOnClickListener(this::showPlaylistMenu);

        findViewById(R.id.maTrackImageLayout).setOnClickListener(this::onTrackImageClick);
        findViewById(R.id.maTitleArtistLayout).setOnClickListener(this::onTitleArtistClick);
        findViewById(R.id.maEqualizerLayout).setOnClickListener(this::onEqualizerClick);
        findViewById(R.id.maPlayImageLayout).setOnClickListener(this::onPlayClick);
        findViewById(R.id.maPlayPreviousImageLayout).setOnClickListener(this::onPreviousClick);
        findViewById(R.id.maPlayNextImageLayout).setOnClickListener(this::onNextClick);

        // The playlist arrives as a parcelable under "playlist_object" inside a "bundle" extra; if
        // either is missing, the title keeps its layout text.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle != null) {
            currentPlaylist = bundle.getParcelable("playlist_object");

            if(currentPlaylist != null) {
                titleText.setText(currentPlaylist.getName());
            }
        }

        RecyclerView recyclerView = findViewById(R.id.paRecyclerViewMusic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts empty and loadTracksInBackground fills it; its click callback passes
        // the tapped view and the row index to onTrackItemClick.
        trackAdapter = new TrackAdapter(new ArrayList<>(), this::onTrackItemClick);
        recyclerView.setAdapter(trackAdapter);

        loadTracksInBackground();
    }

    /**
     * Does nothing when connectivity is restricted or the playlist is null. Only the positive
     * button reaches deletePlaylist; the negative one just dismisses the dialog.
     */
    public final void showDeleteConfirm(MPPlaylist playlist) {
        if(Connectivity.isRestricted(this)) return;

        if(playlist == null) return;

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder =
                new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.mp_delete_playlist));
        dialogBuilder.setMessage(
                getResources().getString(R.string.mp_are_you_sure_delete_playlist, playlist.getName()));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.mp_yes),
                (dialog, which) -> onDeleteConfirmed(playlist, dialog, which));
        dialogBuilder.setNegativeButton(getResources().getString(R.string.mp_no),
                    (dialog, which) -> {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    });
        dialogBuilder.create().show();
    }

    private void onBackClick(View view) {
        closeScreen();
    }

    private void onTrackImageClick(View view) {
        openPlayer(ControlAction.VOLUME);
    }

    private void onTitleArtistClick(View view) {
        openPlayer(ControlAction.VOLUME);
    }

    private void onEqualizerClick(View view) {
        openPlayer(ControlAction.EQUALIZER);
    }

    private void onPlayClick(View view) {
        togglePlayPause();
    }

    private void onPreviousClick(View view) {
        playPrevious();
    }

    private void onNextClick(View view) {
        playNext();
    }

    /**
     * Only the option area of a row opens the track menu; every other tapped view, including the
     * number, title and duration areas, plays the track at that index.
     */
    private void onTrackItemClick(View view, int index) {

        if(view.getId() == R.id.mlTrackNoLayout) {
            playTrackAt(index);
        } else if(view.getId() == R.id.mlTitleLayout) {
            playTrackAt(index);
        } else if(view.getId() == R.id.mlTotalMsecLayout) {
            playTrackAt(index);
        } else if (view.getId() == R.id.mlOptionLayout) {
            showTrackMenu(index, view);
        } else {
            playTrackAt(index);
        }
    }

    /**
     * Returns true for every item so the popup treats the click as handled, including ids not
     * matched here, which do nothing.
     */
    private boolean onTrackMenuItemClick(int index, MPTrack track, MenuItem menuItem) {
        if(menuItem.getItemId() == R.id.action_play_now) {
            playTrackAt(index);
        }  else if(menuItem.getItemId() == R.id.action_move_to_first) {
            moveTrackToFirst(index, track);
        }   else if(menuItem.getItemId() == R.id.action_move_to_last) {
            moveTrackToLast(index, track);
        }  else if(menuItem.getItemId() == R.id.action_move_up) {
            moveTrackUp(index, track);
        }  else if(menuItem.getItemId() == R.id.action_move_down) {
            moveTrackDown(index, track);
        }  else if(menuItem.getItemId() == R.id.action_remove_from_playlist) {
            removeTrack(index, track);
        }

        return true;
    }

    /**
     * All four actions work on currentPlaylist, not on a playlist chosen in the menu.
     */
    private boolean onPlaylistMenuItemClick(MenuItem menuItem) {
        if(menuItem.getItemId() == R.id.action_play_all) {
            playPlaylist(currentPlaylist);
        }  else if(menuItem.getItemId() == R.id.action_add_all) {
            addPlaylistToQueue(currentPlaylist);
        }  else if(menuItem.getItemId() == R.id.action_edit) {
            showRenameDialog(currentPlaylist);
        }  else if(menuItem.getItemId() == R.id.action_delete_playlist) {
            showDeleteConfirm(currentPlaylist);
        }

        return true;
    }

    private void onDeleteConfirmed(MPPlaylist playlist, DialogInterface dialog, int which) {
        deletePlaylist(playlist);
    }

    /**
     * AsyncTask.execute runs fetchTracks on a background executor; when no playlist arrived,
     * nothing is loaded and the list stays empty.
     */
    public final void loadTracksInBackground() {
        if (currentPlaylist != null) {
            AsyncTask.execute(this::fetchTracks);
        }
    }

    /**
     * Runs on a background thread. The clear is posted to the UI thread before the query starts,
     * and the result is posted after it, so the clear is queued ahead of the add.
     */
    public final void fetchTracks() {
        runOnUiThread(this::clearTrackList);
        List<MPTrack> tracks = MusicLibrary.getPlaylistTracks(this, currentPlaylist.getId());
        runOnUiThread(() -> showTracks(tracks));
    }

    private void clearTrackList() {
        trackAdapter.clear();
    }

    /**
     * A null or empty result leaves the just-cleared list empty.
     */
    private void showTracks(List<MPTrack> tracks) {

        if (tracks != null && tracks.size() > 0) {
            trackAdapter.addAll(tracks);
        }
    }

    /**
     * Swaps the track with the row below it using two set calls, writing the captured track into
     * newIndex. Example: with 5 rows and index 4, newIndex 5 equals the count, so nothing moves;
     * with index 2, rows 2 and 3 trade places and the order is saved.
     */
    public final void moveTrackDown(int index, MPTrack track) {
        if(index < 0) return;

        if(track == null) return;

        if(trackAdapter.getItemCount() <= 1) return;

        int newIndex = index + 1;
        // if it's the last one
        if(newIndex == trackAdapter.getItemCount()) return;

        MPTrack nextTrack = trackAdapter.getItem(newIndex);
        trackAdapter.set(index, nextTrack);
        trackAdapter.set(newIndex, track);
        savePlaylistOrder();
    }

    /**
     * Index 0 returns because the track is already first. Otherwise the track is removed and
     * reinserted at 0, which shifts the earlier rows down by one. Example: A B C with index 2
     * becomes C A B.
     */
    public final void moveTrackToFirst(int index, MPTrack track) {
        if(index < 1) return;

        if(track == null) return;

        if(trackAdapter.getItemCount() <= 1) return;

        trackAdapter.removeAt(index);
        trackAdapter.insert(0, track);
        savePlaylistOrder();
    }

    /**
     * The newIndex check returns when the track is already last; otherwise the track is removed
     * and appended. Example: A B C with index 0 becomes B C A before the order is saved.
     */
    public final void moveTrackToLast(int index, MPTrack track) {
        if(index < 0) return;

        if(track == null) return;

        if(trackAdapter.getItemCount() <= 1) return;

        int newIndex = index + 1;
        // if it's the last one
        if(newIndex == trackAdapter.getItemCount()) return;

        trackAdapter.removeAt(index);
        trackAdapter.add(track);
        trackAdapter.notifyDataSetChanged();
        savePlaylistOrder();
    }

    /**
     * Mirrors moveTrackDown: index 0 returns because nothing is above it; otherwise the rows at
     * index-1 and index trade places.
     */
    public final void moveTrackUp(int index, MPTrack track) {
        if(index < 1) return;

        if(track == null) return;

        if(trackAdapter.getItemCount() <= 1) return;

        MPTrack previousTrack = trackAdapter.getItem(index - 1);
        trackAdapter.set(index - 1, track);
        trackAdapter.set(index, previousTrack);
        savePlaylistOrder();
    }

    /**
     * A null item from the adapter ends the call; otherwise the base class plays the track and the
     * bottom player is refreshed.
     */
    public final void playTrackAt(int index) {

        MPTrack track = trackAdapter.getItem(index);
        if(track == null) return;

        playTrack(track);
        updatePlayer();
    }

    /**
     * The row is dropped only when removeTrackFromPlaylist reports success, so the list does not
     * change when the stored removal fails.
     */
    public final void removeTrack(int index, MPTrack track) {
        if(removeTrackFromPlaylist(currentPlaylist, track)) {
            trackAdapter.removeAt(index);
            trackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads every stored playlist and matches currentPlaylist by name, ignoring case, rather
     * than by id. It replaces the matching playlist's track ids with the adapter's ids in display
     * order and writes the whole list back. Every playlist with a matching name gets the same ids
     * and its own save. Because matching is by name, renamePlaylist also updates currentPlaylist's
     * name to keep the two aligned.
     */
    public final void savePlaylistOrder() {

        ArrayList<MPPlaylist> playlists =
                TrackRepository.loadPlaylists(this);

        for (MPPlaylist playlist : playlists) {

            if(currentPlaylist.getName().toLowerCase()
                    .equalsIgnoreCase(playlist.getName().toLowerCase())) {
                List<Long> trackIds = new ArrayList<>();
                for (int index = 0; index < trackAdapter.getItemCount(); index++) {
                    MPTrack track = trackAdapter.getItem(index);
                    trackIds.add(track.getId());
                }
                playlist.setTrackIds(trackIds);
                currentPlaylist.setTrackIds(trackIds);
                TrackRepository.savePlaylists(this, playlists);
            }
        }
    }

    /**
     * The track is captured when the menu opens, and the move and remove actions later use that
     * object together with this index.
     */
    public final void showTrackMenu(int index, View view) {
        MPTrack track = trackAdapter.getItem(index);

        if (track == null) { // nothing to do if there is no track at this position
            return;
        }

        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.mp_playlist_track_menu);
        popupMenu.setOnMenuItemClickListener(menuItem ->
                onTrackMenuItemClick(index, track, menuItem));
        popupMenu.show();
    }

    public final void showPlaylistMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.mp_playlist_menu_2);
        popupMenu.setOnMenuItemClickListener(menuItem ->
                onPlaylistMenuItemClick(menuItem));
        popupMenu.show();
    }

    /**
     * The toast and closeScreen happen only when removePlaylist succeeds and the connection is not
     * restricted. When it is restricted, the screen stays open even after a successful delete.
     */
    public final void deletePlaylist(MPPlaylist playlist) {
        // The null check below guards only the toast text and the close; removePlaylist has
        // already run by then.
        if(removePlaylist(playlist)) {
            if(!Connectivity.isRestricted(this)) {
                if (playlist != null) {
                    Toast.makeText(
                            this, getString(R.string.mp_playlist_deleted, playlist.getName()),
                            Toast.LENGTH_SHORT).show();

                    closeScreen();
                }
            }
        }
    }

    /**
     * The old name is captured before the dialog opens because renamePlaylist finds the stored
     * playlist by that name.
     */
    public final void showRenameDialog(MPPlaylist playlist) {
        if (Connectivity.isRestricted(this)) {
            return;
        }

        if(playlist == null) return;

        String previousName = playlist.getName();
        EditText editText = new EditText(this);
        editText.setText(playlist.getName());
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.requestFocus();

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.mp_rename_playlist))
                .setMessage(getResources().getString(R.string.mp_enter_new_playlist_name))
                .setView(editText)
                .setPositiveButton(getResources().getString(R.string.mp_update),
                        (dialog, which) -> renameFromDialog(editText, previousName, dialog, which))
                .setNegativeButton(getResources().getString(R.string.mp_cancel), null)
                .create().show();
    }

    /**
     * String.valueOf turns the editable text into a plain string, which is passed on exactly as
     * typed.
     */
    private void renameFromDialog(EditText editText, String previousName,
                                  DialogInterface dialog, int which) {
        String newName = String.valueOf(editText.getText());
        renamePlaylist(previousName, newName);
    }

    /**
     * Renames the first stored playlist whose name equals previousName ignoring case, saves all
     * playlists, and updates currentPlaylist and the title; the break stops after that first
     * match. Example: renaming "Rock" to "Jazz" also matches a stored "ROCK". The result toast is
     * skipped when connectivity is restricted.
     */
    public final void renamePlaylist(String previousName, String newName) {
        ArrayList<MPPlaylist> playlists =
                TrackRepository.loadPlaylists(this);

        boolean updated = false;
        // region select playlist
        for (MPPlaylist playlist : playlists) {
            if(previousName.toLowerCase().equalsIgnoreCase(playlist.getName().toLowerCase())) {

                playlist.setName(newName);
                TrackRepository.savePlaylists(this, playlists);
                updated = true;

                currentPlaylist.setName(newName);
                titleText.setText(newName);
                break;
            }
        }
        // endregion

        if(updated) {
            if(!Connectivity.isRestricted(this)) {
                Toast.makeText(
                        this, getString(R.string.mp_playlist_updated),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if(!Connectivity.isRestricted(this)) {
                Toast.makeText(
                        this, getString(R.string.mp_playlist_not_updated),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
