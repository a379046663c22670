/*
 * Shared fixture for the music tests. Before each test it installs a MediaStore provider serving
 * the three tracks and two genres, gives ShadowMediaPlayer a 1000 ms media entry for each track
 * URI, and starts a MusicPlayerService that bindService calls receive, with an equalizer that has
 * two built-in presets. The helpers drive the UI the way a user would: openLibrary passes the
 * permission screen to the main screen, page selects a tab and waits for its fragment, row lays a
 * list out and returns one row's view, and menu taps an item of the last popup. waitFor pumps the
 * main looper until work posted from background loads has landed.
 */
package com.bridetor.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bridetor.musicplayer.activities.MPMainActivity;
import com.bridetor.musicplayer.activities.MusicPlayerActivity;
import com.bridetor.musicplayer.services.MusicPlayerService;
import com.selvaren.smartkitapp.EqualizerShadow;

import shared.core.music.helper.MusicConstants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A MediaStore provider holding three tracks in two genres, MediaPlayer data for them, and the
 * player service bound the way the screens bind it.
 */
@SuppressWarnings("unchecked")
@Config(shadows = EqualizerShadow.class)
public abstract class MusicTestBase {

    /**
     * Column order matches each row of TRACKS; index 0 is the media id and index 11 the genre id
     * used by the genre member filter.
     */
    protected static final String[] COLUMNS = {"_id", "title", "artist", "album", "album_id", "artist_id",
            "duration", "track", "_display_name", "is_music", "audio_id", "genre"};
    /**
     * Ids 1 to 3 under two artists: Ana (10) has tracks 1 and 3 on album 100, Ben (11) has track
     * 2; tracks 1 and 3 are in genre 1, track 2 in genre 2.
     */
    protected static final Object[][] TRACKS = {
            {1L, "Morning Beat", "Ana", "Sunrise", 100L, 10L, 1000L, 1, "morning.mp3", 1, 1L, 1L},
            {2L, "Night Drive", "Ben", "Roads", 101L, 11L, 1000L, 1, "night.mp3", 1, 2L, 2L},
            {3L, "Sun Beat", "Ana", "Sunrise", 100L, 10L, 1000L, 2, "sun.mp3", 1, 3L, 1L}};

    protected Application app;
    protected MusicPlayerService service;

    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // For MediaStore audio URIs the segments are e.g. [external, audio, media] for all
            // tracks, [external, audio, media, 2] for one track, [external, audio, genres] for the
            // genre list and [external, audio, genres, 1, members] for a genre's tracks.
            List<String> path = uri.getPathSegments();
            // Any path whose third segment is neither media nor genres gets a null cursor.
            if (path.size() < 3 || !path.get(2).equals("media") && !path.get(2).equals("genres")) return null;
            if (path.size() == 3 && path.get(1).equals("audio") && path.get(2).equals("genres")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
                cursor.addRow(new Object[]{1L, "Pop"});
                cursor.addRow(new Object[]{2L, "Rock"});
                return cursor;
            }
            // A null projection returns every column; otherwise each requested name is looked up
            // in COLUMNS, so every requested name must appear there.
            String[] columns = projection != null ? projection : COLUMNS;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] track : TRACKS) {
                // Example: genres/1/members keeps tracks 1 and 3 (genre 1), while media/2 keeps
                // only track 2.
                boolean single = path.size() == 4 && path.get(2).equals("media");
                boolean member = path.size() == 5 && path.get(4).equals("members");
                if ((single && !track[0].toString().equals(path.get(3)))
                        || (member && !track[11].toString().equals(path.get(3)))) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = track[Arrays.asList(COLUMNS).indexOf(columns[i])];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUpMusic() {
        app = RuntimeEnvironment.getApplication();
        // Registered under the authority media, so the app's queries on MediaStore content URIs
        // reach this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        for (Object[] track : TRACKS) {
            // Each track URI gets a 1000 ms duration and no preparation delay, so prepare
            // completes at once and the end of a track can be reached by advancing fake time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, trackUri((Long) track[0])),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // setupService creates the service; registering its binder makes every bindService in the
        // app return this same instance, which the tests then inspect as service.
        service = Robolectric.setupService(MusicPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(new Intent()));
        // The device's equalizer: 5 bands of -15..15 dB (EqualizerShadow) and the built-in presets
        // Flat and Rock.
        Equalizer equalizer = service.equalizer;
        ReflectionHelpers.setField(equalizer, "mNumPresets", 2);
        ReflectionHelpers.setField(equalizer, "mPresetNames", new String[]{"Flat", "Rock"});
        equalizer.setParameter(new int[]{Equalizer.PARAM_GET_NUM_OF_PRESETS}, new short[]{2});
    }

    /** Opens the library the way the app does: the permission gate, then the main screen. */
    protected MPMainActivity openLibrary(Intent entryIntent) {
        // Permissions are granted first, so the entry screen goes straight on to the main screen,
        // which is built from the intent the entry screen started.
        shadowOf(app).grantPermissions(MusicConstants.permissions);
        MusicPlayerActivity entry = Robolectric.buildActivity(MusicPlayerActivity.class, entryIntent).setup().get();
        MPMainActivity main = Robolectric.buildActivity(MPMainActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        // The service connection arrives through the looper, so the helper waits until the main
        // screen holds the service.
        waitFor(() -> main.musicService != null);
        return main;
    }

    /** Selects the tab and returns its page once it is created. */
    protected static <T extends Fragment> T page(MPMainActivity main, int position, Class<T> type) {
        // Pages are created once the pager reaches them, so the fragment list is searched on each
        // round; the one-element array lets the lambda store its match, and the last matching
        // fragment with a view wins.
        main.viewPager.setCurrentItem(position);
        T[] found = (T[]) new Fragment[1];
        waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) found[0] = type.cast(fragment);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row's view with the given id (0: the row itself), laid out. */
    protected static View row(RecyclerView list, int position, int id) {
        // A fixed 480 by 1600 layout makes the list create view holders; without it
        // findViewHolderForAdapterPosition returns null, and a row outside that area would also
        // give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /** Taps an item of the popup menu shown last. */
    protected static void menu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly with the item found by id, then idles so its
        // effects are visible.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that includes the root itself; returns the first view of
     * the type, or null when none matches.
     */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static Uri trackUri(long id) {
        return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    /** Runs the main looper until the condition holds (background loads post back to it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 250 rounds with a 20 ms real sleep, about 5 s of wall time, because background
        // loaders run on real threads; after a final idle the condition must hold or the test
        // fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /**
     * Titles in list order, so a queue can be compared with a literal such as [Morning Beat, Night
     * Drive].
     */
    protected static List<String> titles(List<com.bridetor.musicplayer.models.MPTrack> tracks) {
        List<String> titles = new ArrayList<>();
        for (com.bridetor.musicplayer.models.MPTrack track : tracks) titles.add(track.getTitle());
        return titles;
    }
}
