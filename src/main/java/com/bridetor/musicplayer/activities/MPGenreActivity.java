/*
 * Shows the tracks of one genre passed in through the intent, with its name and art in the header
 * and the mini-player controls below. onCreate reads the genre, loads its art with Glide, sets up
 * an empty track list and calls loadTracks. loadTracks fetches the genre's tracks from
 * MusicLibrary on a background thread and posts them to the adapter on the UI thread. Tapping a
 * row plays that track, and its option button opens a menu for that one track. The header option
 * button opens a menu that acts on the whole genre.
 */
package com.bridetor.musicplayer.activities;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.models.MPGenre;
import com.bridetor.musicplayer.models.MPTrack;
import com.bridetor.musicplayer.data.types.ControlAction;
import com.bridetor.musicplayer.utils.MusicLibrary;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.toolkit.music.MusicModule;

import shared.core.music.adapter.TrackAdapter;

import java.util.ArrayList;
import java.util.List;

public class MPGenreActivity extends MPBaseMusicActivity {

    public View rootContainer;
    public View toolbarLayout;

    /**
     * Genre being shown; stays null if the intent carries none. In that case no tracks are loaded
     * and the header keeps its layout defaults.
     */
    public MPGenre genre;

    public TrackAdapter trackAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_genre);

        rootContainer = findViewById(R.id.mpRootContainer);
        toolbarLayout = findViewById(R.id.toolbarLayout);

        MusicModule module = MusicModule.getInstance();

        // Without the module the screen logs, finishes and returns before any view is wired or any
        // track is loaded.
        if (module == null) {
            Log.e("ADM", "init Music Player module in Application class");
            finish();
            return;
        }

        if (module.adHelper != null) {
            module.adHelper.loadTop(this, findViewById(R.id.top));
            module.adHelper.loadBottom(this, findViewById(R.id.bottom));
        }

        // Zero means no override; a nonzero value is resolved as a colour resource through
        // ContextCompat.
        if (module.backgroundColor != 0) {
            rootContainer.setBackgroundColor(ContextCompat.getColor(this, module.backgroundColor));
        }

        if (module.toolbarColor != 0) {
            toolbarLayout.setBackgroundColor(ContextCompat.getColor(this, module.toolbarColor));
        }

        setupPlayer();

        maPlayImage = findViewById(R.id.maPlayImage);
        maTrackImage = findViewById(R.id.maTrackImage);
        maTitle = findViewById(R.id.maTitle);
        maArtist = findViewById(R.id.maArtist);

        TextView titleText = findViewById(R.id.gaTitleText);
        ImageView albumImage = findViewById(R.id.gaAlbumImage);

        findViewById(R.id.gaBackLayout).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.gaOptionLayout).setOnClickListener(v -> showAlbumMenu(v));

        findViewById(R.id.maTrackImageLayout).setOnClickListener(v -> onTrackImageClick(v));
        findViewById(R.id.maTitleArtistLayout).setOnClickListener(v -> onTitleArtistClick(v));
        findViewById(R.id.maEqualizerLayout).setOnClickListener(v -> onEqualizerClick(v));
        findViewById(R.id.maPlayImageLayout).setOnClickListener(v -> onPlayClick(v));
        findViewById(R.id.maPlayPreviousImageLayout).setOnClickListener(v -> onPreviousClick(v));
        findViewById(R.id.maPlayNextImageLayout).setOnClickListener(v -> onNextClick(v));

        Bundle bundle = getIntent().getBundleExtra("bundle");

        // Reads the nested bundle the same way as the folder screen, with the genre under
        // "genre_object"; art is requested only once the genre is known.
        if (bundle != null) {
            MPGenre item = bundle.getParcelable("genre_object");

            if (item != null) {
                genre = item;

                titleText.setText(genre.getName());

                Uri uri = MusicLibrary.getGenreArtUri(this, genre.getId());

                if (uri != null) {
                    // Glide caches both the source and the transformed image on disk, crops to
                    // fill the view and shows the default music icon if loading fails. A null art
                    // Uri leaves the image view as laid out.
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .dontAnimate();

                    Glide.with(this).load(uri).apply(options).error(R.drawable.mp_ic_music).into(albumImage);
                }
            }
        }

        RecyclerView recyclerView = findViewById(R.id.gaRecyclerViewMusic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Starts empty; showTracks fills it after the background query returns.
        trackAdapter = new TrackAdapter(new ArrayList<>(), (v, position) -> onListItemClick(v, position));
        recyclerView.setAdapter(trackAdapter);

        loadTracks();
    }

    // region CLICKS

    private void onBackClick(View v) {
        closeScreen();
    }

    /**
     * Callback for track image click event.
     *
     * @param v view
     */
    private void onTrackImageClick(View v) {
        openPlayer(ControlAction.VOLUME);
    }

    /**
     * Callback for title artist click event.
     *
     * @param v view
     */
    private void onTitleArtistClick(View v) {
        openPlayer(ControlAction.VOLUME);
    }

    /**
     * Callback for equalizer image click event.
     *
     * @param v view
     */
    private void onEqualizerClick(View v) {
        openPlayer(ControlAction.EQUALIZER);
    }

    /**
     * Callback for play image click event.
     *
     * @param v view
     */
    private void onPlayClick(View v) {
        togglePlayPause();
    }

    /**
     * Callback for previous image click event.
     *
     * @param v view
     */
    private void onPreviousClick(View v) {
        playPrevious();
    }

    /**
     * Callback for next image click event.
     *
     * @param v view
     */
    private void onNextClick(View v) {
        playNext();
    }

    // endregion

    // region ADAPTER CLICKS

    private void onListItemClick(View view, int position) {
        // Every row tap plays that position except a tap on the option button, which opens the
        // track menu.
        int id = view.getId();
        if (id == R.id.mlTrackNoLayout) {
            playTrack(position);
        } else if (id == R.id.mlTitleLayout) {
            playTrack(position);
        } else if (id == R.id.mlTotalMsecLayout) {
            playTrack(position);
        } else if (id == R.id.mlOptionLayout) {
            showTrackMenu(position, view);
        } else {
            playTrack(position);
        }
    }

    // region POPUP MENU

    private boolean onTrackMenuItemClick(int listPosition, @NonNull MPTrack track, @NonNull final MenuItem item) {
        // Only play-now and add-to-playlist are handled here. Other ids from mp_track_menu do
        // nothing, but they still count as handled because true is returned.
        if (item.getItemId() == R.id.action_play_now) {
            // Play-now goes through playTrack(int), so the adapter item at that position is played
            // and the mini player is refreshed.
            playTrack(listPosition);
        } else if (item.getItemId() == R.id.action_add_to_playlist) {
            addToPlaylist(track);
        }

        return true;
    }

    /**
     * Each action receives the genre field, so it works on the whole genre rather than on one
     * track.
     */
    private boolean onAlbumMenuItemClick(@NonNull final MenuItem item) {
        if (item.getItemId() == R.id.action_play_all) {
            playAllGenre(genre);
        } else if (item.getItemId() == R.id.action_add_all) {
            addAllGenreToQueue(genre);
        } else if (item.getItemId() == R.id.action_add_to_playlist) {
            addGenreToPlaylist(genre);
        }

        return true;
    }

    public final void showTrackMenu(int listPosition, @NonNull View view) {
        MPTrack track = trackAdapter.getItem(listPosition);

        if (track == null) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.mp_track_menu);
        // Both the position and the track are captured when the menu opens: play-now uses the
        // position, and add-to-playlist uses the captured track.
        popupMenu.setOnMenuItemClickListener(item -> onTrackMenuItemClick(listPosition, track, item));
        popupMenu.show();
    }

    public final void showAlbumMenu(@NonNull View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.mp_album_menu_2);
        popupMenu.setOnMenuItemClickListener(this::onAlbumMenuItemClick);
        popupMenu.show();
    }

    // endregion

    // endregion

    public final void playTrack(int listPosition) {
        MPTrack track = trackAdapter.getItem(listPosition);

        if (track == null) {
            return;
        }

        playTrack(track);

        updatePlayer();
    }

    private void showTracks(List<MPTrack> tracks) {
        // A null or empty result leaves the list as it was, which is empty on first load; this
        // screen shows no warning text for that case.
        if (tracks != null && tracks.size() > 0) {
            trackAdapter.setItems(tracks);
        }
    }

    public final void loadTracks() {
        // Skipping the load when genre is null keeps loadTracksInBackground from dereferencing it.
        if (genre != null) {
            AsyncTask.execute(this::loadTracksInBackground);
        }
    }

    public final void loadTracksInBackground() {
        // Runs on a background thread; the query result is handed to the UI thread, where the
        // adapter is updated.
        List<MPTrack> tracks = MusicLibrary.getGenreTracks(this, genre.getId());

        runOnUiThread(() -> showTracks(tracks));
    }
}
