/*
 * Drives the playlist features of the music library through the UI in Robolectric and checks the
 * playlists that TrackRepository has stored after each step. The small helpers act on the dialog
 * shown last: they tap one of its list entries or its positive button, then idle the main looper
 * so the work the handlers post has run before the assertions. The first test builds a playlist
 * from the tracks and artists tabs, then plays it and deletes it from the playlists tab. The
 * second test edits a stored playlist on its own screen. The three tracks, the bound service and
 * the page, row and menu helpers come from MusicTestBase.
 */
package com.bridetor.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.musicplayer.activities.MPMainActivity;
import com.bridetor.musicplayer.activities.MPPlaylistActivity;
import com.bridetor.musicplayer.data.TrackRepository;
import com.bridetor.musicplayer.fragments.MPArtistsFragment;
import com.bridetor.musicplayer.fragments.MPPlaylistsFragment;
import com.bridetor.musicplayer.fragments.MPTracksFragment;
import com.bridetor.musicplayer.models.MPPlaylist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlaylistTest extends MusicTestBase {

    /**
     * Casts to the androidx AlertDialog, so this only works while the latest dialog is of that
     * type; the rename dialog below is a platform AlertDialog and is read through
     * ShadowAlertDialog instead.
     */
    private static androidx.appcompat.app.AlertDialog dialog() {
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(int position) {
        ListView items = dialog().getListView();
        // Builds the entry's view from the adapter and passes the position as both position and
        // id, so the dialog's item listener fires as it would for a real tap; idling afterwards
        // lets posted saves and toasts land.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the repository afresh on each call, so assertions see what was persisted rather than
     * what a screen happens to hold.
     */
    private static List<MPPlaylist> stored() {
        return TrackRepository.loadPlaylists(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void addToPlaylistCreatesAndExtendsPlaylistsThatTheTabPlaysAndDeletes() {
        MPMainActivity main = openLibrary(null);
        RecyclerView tracks = (RecyclerView) page(main, 0, MPTracksFragment.class).getView();
        waitFor(() -> tracks.getAdapter().getItemCount() == 3);
        // Row 0 is Morning Beat, id 1 in MusicTestBase.TRACKS; with no playlists stored yet,
        // choosing entry 0 leaves a dialog whose view holds a name field.
        row(tracks, 0, R.id.mlOptionLayout).performClick();
        menu(R.id.action_add_to_playlist);
        choose(0);
        find(dialog().getWindow().getDecorView(), EditText.class).setText("Road");
        confirm();
        assertEquals("Added to Road", ShadowToast.getTextOfLatestToast());
        assertEquals("Road", stored().get(0).getName());
        assertEquals(Arrays.asList(1L), stored().get(0).getTrackIds());

        RecyclerView artists = (RecyclerView) page(main, 2, MPArtistsFragment.class).getView();
        // Two artists come from the three tracks (Ana and Ben), so the artist list settles at 2
        // rows.
        waitFor(() -> artists.getAdapter().getItemCount() == 2);
        row(artists, 1, R.id.mlOptionLayout).performClick();
        menu(R.id.action_add_to_playlist);
        // The dialog now offers two entries; choosing entry 0 appends the artist's track 2 after
        // track 1 in Road.
        assertEquals(2, dialog().getListView().getAdapter().getCount());
        choose(0);
        assertEquals(Arrays.asList(1L, 2L), stored().get(0).getTrackIds());

        RecyclerView playlists = (RecyclerView) page(main, 5, MPPlaylistsFragment.class).getView();
        waitFor(() -> playlists.getAdapter().getItemCount() == 1);
        assertEquals("Road", ((TextView) row(playlists, 0, R.id.mlPlaylist)).getText().toString());
        row(playlists, 0, R.id.mlOptionLayout).performClick();
        menu(R.id.action_play_all);
        waitFor(() -> service.isPlaying());
        // Play all queues the playlist in its stored order [1, 2], which gives these two titles.
        assertEquals("[Morning Beat, Night Drive]", titles(service.getQueue()).toString());

        row(playlists, 0, R.id.mlOptionLayout).performClick();
        menu(R.id.action_delete_playlist);
        confirm();
        waitFor(() -> playlists.getAdapter().getItemCount() == 0);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void playlistScreenReordersRemovesRenamesAndDeletes() {
        // Seeded directly in the repository before any screen opens, in the order 3, 1, 2, so the
        // reorder steps below start from a known list.
        TrackRepository.createPlaylist(app, "Mix", Arrays.asList(3L, 1L, 2L));
        MPMainActivity main = openLibrary(null);
        RecyclerView playlists = (RecyclerView) page(main, 5, MPPlaylistsFragment.class).getView();
        waitFor(() -> playlists.getAdapter().getItemCount() == 1);
        row(playlists, 0, 0).performClick();
        // Tapping the row starts the playlist screen for a result; Robolectric only records that
        // start, so the screen is built here from the captured intent.
        MPPlaylistActivity screen = Robolectric.buildActivity(MPPlaylistActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.paRecyclerViewMusic);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Mix", screen.titleText.getText().toString());

        row(list, 0, R.id.mlOptionLayout).performClick();
        menu(R.id.action_move_down);
        // Move down on row 0 swaps the first two ids: [3, 1, 2] becomes [1, 3, 2].
        assertEquals(Arrays.asList(1L, 3L, 2L), stored().get(0).getTrackIds());
        row(list, 2, R.id.mlOptionLayout).performClick();
        menu(R.id.action_move_to_first);
        // Move to first on row 2 takes id 2 to the front: [1, 3, 2] becomes [2, 1, 3]; removing
        // row 1 (id 1) then leaves [2, 3].
        assertEquals(Arrays.asList(2L, 1L, 3L), stored().get(0).getTrackIds());
        row(list, 1, R.id.mlOptionLayout).performClick();
        menu(R.id.action_remove_from_playlist);
        assertEquals(Arrays.asList(2L, 3L), stored().get(0).getTrackIds());
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.paOptionLayout).performClick();
        menu(R.id.action_edit);
        // The rename dialog's custom view is the EditText itself, so the shadow's view can be cast
        // to it directly.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Drive");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Playlist is updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Drive", stored().get(0).getName());
        assertEquals("Drive", screen.titleText.getText().toString());

        screen.findViewById(R.id.paOptionLayout).performClick();
        menu(R.id.action_delete_playlist);
        confirm();
        assertEquals("Playlist Drive is deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
        // Deleting from the playlist screen closes it with RESULT_OK, so the screen that opened it
        // can refresh.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
