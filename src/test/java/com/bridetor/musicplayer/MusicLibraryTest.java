/*
 * Checks the music player's library screens through Robolectric, using MusicTestBase for opening
 * the library, reaching its tab pages, reading rows, waiting, choosing menu items and reaching the
 * playback service. The library seen here holds three tracks, two albums, two artists and two
 * genres. Most tests tap lists or buttons and wait for the loads that finish later. They then
 * check what is shown, what the service plays or queues, and the intents and toasts the screens
 * produce. shown turns any list into its titles, so results compare as one string.
 */
package com.bridetor.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.musicplayer.activities.MPAlbumActivity;
import com.bridetor.musicplayer.activities.MPFolderActivity;
import com.bridetor.musicplayer.activities.MPGenreActivity;
import com.bridetor.musicplayer.activities.MPMainActivity;
import com.bridetor.musicplayer.activities.MPMusicActivity;
import com.bridetor.musicplayer.activities.MPWarningActivity;
import com.bridetor.musicplayer.activities.MusicPlayerActivity;
import com.bridetor.musicplayer.data.types.ControlAction;
import com.bridetor.musicplayer.fragments.MPAlbumsFragment;
import com.bridetor.musicplayer.fragments.MPArtistsFragment;
import com.bridetor.musicplayer.fragments.MPGenresFragment;
import com.bridetor.musicplayer.fragments.MPPlaylistsFragment;
import com.bridetor.musicplayer.fragments.MPRecentFragment;
import com.bridetor.musicplayer.fragments.MPTracksFragment;
import com.bridetor.musicplayer.services.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import shared.core.music.helper.MusicConstants;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest extends MusicTestBase {

    /**
     * Reads the mlTitle text of every adapter position in order; for example, the tracks tab gives
     * [Morning Beat, Night Drive, Sun Beat].
     */
    private static List<String> shown(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i, R.id.mlTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void tracksTabPlaysTheTappedTrackAndOpensThePlayer() {
        MPMainActivity main = openLibrary(null);
        RecyclerView list = (RecyclerView) page(main, 0, MPTracksFragment.class).getView();
        // Tracks load later, so the count is awaited before the sorted titles are compared.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("[Morning Beat, Night Drive, Sun Beat]", shown(list).toString());

        // Tapping the title area of row 1 plays Night Drive, the second title in the sorted list.
        row(list, 1, R.id.mlTitleLayout).performClick();
        waitFor(() -> service.isPlaying());
        assertEquals("Night Drive", service.getCurrentTrack().getTitle());
        assertEquals("Night Drive", ((TextView) main.findViewById(R.id.maTitle)).getText().toString());
        // The player screen is started for a result and carries ControlAction.VOLUME under
        // music_tabs.
        Intent player = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MPMusicActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(ControlAction.VOLUME, player.getSerializableExtra("music_tabs"));

        // The service started by the screen goes to the foreground with the playing track.
        Intent start = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so recorded starts are skipped until the
        // music service's own.
        while (!start.getComponent().getClassName().equals(MusicPlayerService.class.getName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(MusicPlayerService.getStartAction(app), start.getAction());
        // The start is delivered by hand because the recorded intent only notes the request; the
        // service then shows its foreground notification titled with the playing track.
        service.onStartCommand(start, 0, 1);
        assertEquals("Night Drive", shadowOf(service).getLastForegroundNotification()
                .extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void deniedPermissionLeadsToTheWarningWhoseButtonAsksAgain() {
        MusicPlayerActivity entry = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // The entry screen asks for permissions on start with request code 1.
        assertEquals(1, shadowOf(entry).getLastRequestedPermission().requestCode);
        // Two denials produce the not-granted toast and open the warning screen.
        entry.onRequestPermissionsResult(1, MusicConstants.permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        Intent warningIntent = shadowOf(entry).getNextStartedActivity();
        assertEquals(MPWarningActivity.class.getName(), warningIntent.getComponent().getClassName());

        MPWarningActivity warning = Robolectric.buildActivity(MPWarningActivity.class, warningIntent).setup().get();
        // The warning's button asks again with the same code, and granting both opens the library.
        warning.findViewById(R.id.waPermission).performClick();
        assertEquals(1, shadowOf(warning).getLastRequestedPermission().requestCode);
        warning.onRequestPermissionsResult(1, MusicConstants.permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Storage permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(MPMainActivity.class.getName(),
                shadowOf(warning).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void warningButtonOpensTheLibraryOncePermissionsWereGrantedInSettings() {
        MPWarningActivity warning = Robolectric.buildActivity(MPWarningActivity.class).setup().get();
        // Granted after the warning is built, as if done in system settings, so the button finds
        // them and opens the library without asking.
        shadowOf(app).grantPermissions(MusicConstants.permissions);
        warning.findViewById(R.id.waPermission).performClick();
        assertEquals(MPMainActivity.class.getName(),
                shadowOf(warning).getNextStartedActivity().getComponent().getClassName());
        assertTrue(warning.isFinishing());
    }

    @Test
    public void searchFiltersTheShownTabsAndRefreshRescans() {
        MPMainActivity main = openLibrary(null);
        RecyclerView tracks = (RecyclerView) page(main, 0, MPTracksFragment.class).getView();
        main.findViewById(R.id.searchLayout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mptoolbarSearch).getVisibility());
        // Submitting sun narrows the tracks tab from three titles to two.
        main.searchView.setQuery("sun", true);
        waitFor(() -> tracks.getAdapter().getItemCount() == 2);
        assertEquals("[Morning Beat, Sun Beat]", shown(tracks).toString());

        // The filter also reaches the albums page, leaving one of its two albums, Sunrise.
        RecyclerView albums = (RecyclerView) page(main, 3, MPAlbumsFragment.class).getView();
        waitFor(() -> albums.getAdapter().getItemCount() == 1);
        assertEquals("[Sunrise]", shown(albums).toString());

        // Closing search brings the toolbar back, and refresh asks the media scanner to scan the
        // whole external storage.
        main.findViewById(R.id.maCloseSearch).performClick();
        assertEquals(View.VISIBLE, main.toolbarLayout.getVisibility());
        main.findViewById(R.id.refreshLayout).performClick();
        assertEquals("Music list refreshed", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths()
                .contains(Environment.getExternalStorageDirectory().getAbsolutePath()));
    }

    @Test
    public void albumArtistAndGenreTabsOpenAndQueueTheirTracks() {
        MPMainActivity main = openLibrary(null);
        RecyclerView albums = (RecyclerView) page(main, 3, MPAlbumsFragment.class).getView();
        waitFor(() -> albums.getAdapter().getItemCount() == 2);
        assertEquals("[Roads, Sunrise]", shown(albums).toString());
        // Row 1 is Sunrise; its screen is built from the recorded intent, since the click only
        // records it.
        row(albums, 1, 0).performClick();
        MPAlbumActivity album = Robolectric.buildActivity(MPAlbumActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView albumTracks = album.findViewById(R.id.alaRecyclerViewMusic);
        waitFor(() -> albumTracks.getAdapter().getItemCount() == 2);
        assertEquals("[Morning Beat, Sun Beat]", shown(albumTracks).toString());
        // Play all goes through the album screen's service, so the test waits for that field to be
        // set first.
        waitFor(() -> album.musicService != null);
        album.findViewById(R.id.alaOptionLayout).performClick();
        menu(R.id.action_play_all);
        waitFor(() -> service.isPlaying());
        // The queue holds the album's two tracks in the order shown.
        assertEquals("[Morning Beat, Sun Beat]", titles(service.getQueue()).toString());

        RecyclerView artists = (RecyclerView) page(main, 2, MPArtistsFragment.class).getView();
        waitFor(() -> artists.getAdapter().getItemCount() == 2);
        row(artists, 1, R.id.mlOptionLayout).performClick();
        // Add all appends that artist's tracks, here Night Drive, after the album's two.
        menu(R.id.action_add_all);
        assertEquals("[Morning Beat, Sun Beat, Night Drive]", titles(service.getQueue()).toString());

        RecyclerView genres = (RecyclerView) page(main, 4, MPGenresFragment.class).getView();
        waitFor(() -> genres.getAdapter().getItemCount() == 2);
        // Row 1 of the genres opens Rock, whose only track is Night Drive.
        row(genres, 1, 0).performClick();
        MPGenreActivity genre = Robolectric.buildActivity(MPGenreActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView genreTracks = genre.findViewById(R.id.gaRecyclerViewMusic);
        waitFor(() -> genreTracks.getAdapter().getItemCount() == 1);
        assertEquals("Rock", ((TextView) genre.findViewById(R.id.gaTitleText)).getText().toString());
        assertEquals("[Night Drive]", shown(genreTracks).toString());
    }

    @Test
    public void foldersNumberTheListedExternalStorages() {
        // pom.xml sets SECONDARY_STORAGE to an "emulated" storage, which is skipped, and a card
        new File(System.getenv("SECONDARY_STORAGE").split(":")[1], "song.mp3").mkdirs();
        MPFolderActivity activity = Robolectric.buildActivity(MPFolderActivity.class).setup().get();
        // The folder list fills later; two rows are expected, with the card's at index 1.
        waitFor(() -> activity.fileAdapter.getItemCount() == 2);
        RecyclerView list = activity.findViewById(R.id.faRecyclerViewThumbs);
        // The card is labelled by its number among the external storages.
        assertEquals("External Storage 1", ((TextView) row(list, 1, R.id.mlFolder)).getText().toString());
    }

    @Test
    public void recentTabListsPlayedTracksNewestFirst() {
        MPMainActivity main = openLibrary(null);
        RecyclerView tracks = (RecyclerView) page(main, 0, MPTracksFragment.class).getView();
        waitFor(() -> tracks.getAdapter().getItemCount() == 3);
        // Plays Morning Beat, then Sun Beat once the first is playing.
        row(tracks, 0, 0).performClick();
        waitFor(() -> service.isPlaying());
        row(tracks, 2, 0).performClick();
        waitFor(() -> "Sun Beat".equals(service.getCurrentTrack().getTitle()) && service.isPlaying());

        RecyclerView recent = (RecyclerView) page(main, 6, MPRecentFragment.class).getView();
        waitFor(() -> recent.getAdapter().getItemCount() == 2);
        // Newest first: the later Sun Beat comes before Morning Beat, and Night Drive, never
        // played, is absent.
        assertEquals("[Sun Beat, Morning Beat]", shown(recent).toString());
    }

    @Test
    public void listLoadsOfRemovedPagesEndQuietly() {
        MPMainActivity main = openLibrary(null);
        MPTracksFragment tracks = page(main, 0, MPTracksFragment.class);
        MPArtistsFragment artists = page(main, 2, MPArtistsFragment.class);
        MPAlbumsFragment albums = page(main, 3, MPAlbumsFragment.class);
        MPGenresFragment genres = page(main, 4, MPGenresFragment.class);
        MPPlaylistsFragment playlists = page(main, 5, MPPlaylistsFragment.class);
        // commitNow removes all five pages at once, so the loads below run on fragments that are
        // already gone.
        main.getSupportFragmentManager().beginTransaction().remove(tracks).remove(artists).remove(albums)
                .remove(genres).remove(playlists).commitNow();
        // The background loads, as they run once their page is gone.
        tracks.loadTracksInBackground();
        artists.loadArtists();
        albums.loadAlbums();
        genres.loadGenres();
        // Nothing is asserted; the test fails only if one of these five calls throws.
        playlists.loadPlaylists();
    }
}
