/*
 * Shows one album's tracks together with a mini player, and plays, queues or adds them to a
 * playlist. onCreate depends on the MusicModule singleton: without it the screen logs and
 * finishes. With it, onCreate applies optional ad banners and theme colors, wires the player
 * controls and menus, reads the album record from the launching intent and fills the header title
 * and art. loadTracks then queries the album's tracks on a background thread and posts the list to
 * the adapter on the UI thread. Row taps play the tapped track, except the option area, which
 * opens a per-track menu; the header menu acts on the whole album.
 */
package com.bridetor.musicplayer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.models.MPTrack;

import com.bridetor.musicplayer.data.types.ControlAction;
import com.bridetor.musicplayer.utils.MusicLibrary;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.toolkit.ads.AdsProvider;
import com.toolkit.music.MusicModule;

import shared.core.music.adapter.TrackAdapter;

import java.util.ArrayList;
import java.util.List;

public class MPAlbumActivity extends MPBaseMusicActivity {

    public TrackAdapter trackAdapter;
    /**
     * Track record sent by the caller; only its album name and album id are read here, and it
     * stays null if the intent has no bundle or no track_object.
     */
    public MPTrack album;

    public View rootContainer;
    public View toolbarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_album);

//        init root container
        rootContainer = findViewById(R.id.mpRootContainer);

        toolbarLayout = findViewById(R.id.toolbarLayout);

//        set background
        MusicModule musicModule = MusicModule.getInstance();
        if (musicModule != null) {

            //init ads
            AdsProvider adHelper = musicModule.adHelper;
            if (adHelper != null) {
                adHelper.showTopBanner(this, findViewById(R.id.top));
                adHelper.showBottomBanner(this, findViewById(R.id.bottom));
            }

            // Zero means no color is configured; any other value is used as a color resource id
            // and resolved through ContextCompat.getColor.
            int rootBackgroundColor = musicModule.rootBackgroundColor;
            if (rootBackgroundColor != 0) {
                rootContainer.setBackgroundColor(ContextCompat.getColor(this, rootBackgroundColor));
            }
            int toolbarBackgroundColor = musicModule.toolbarBackgroundColor;
            if (toolbarBackgroundColor != 0) {
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(this, toolbarBackgroundColor));
            }


            //common
            setupPlayer();

            // These four assignments set fields that are not declared in this class, after
            // setupPlayer has run.
            playImage = findViewById(R.id.maPlayImage);
            trackImage = findViewById(R.id.maTrackImage);
            titleText = findViewById(R.id.maTitle);
            artistText = findViewById(R.id.maArtist);

//        view
            TextView titleText = findViewById(R.id.alaTitleText);
            ImageView albumImage = findViewById(R.id.alaAlbumImage);

//        menu
            View backLayout = findViewById(R.id.alaBackLayout);
            backLayout.setOnClickListener(this::onBackClick);

            View albumMenu = findViewById(R.id.alaOptionLayout);
            albumMenu.setOnClickListener(this::showAlbumMenu);

            View trackImageLayout = findViewById(R.id.maTrackImageLayout);
            trackImageLayout.setOnClickListener(this::onTrackImageClick);

            View titleArtistLayout = findViewById(R.id.maTitleArtistLayout);
            titleArtistLayout.setOnClickListener(this::onTitleArtistClick);

            View equalizerLayout = findViewById(R.id.maEqualizerLayout);
            equalizerLayout.setOnClickListener(this::onEqualizerClick);

            View playImageLayout = findViewById(R.id.maPlayImageLayout);
            playImageLayout.setOnClickListener(this::onPlayClick);

            View playPreviousLayout = findViewById(R.id.maPlayPreviousImageLayout);
            playPreviousLayout.setOnClickListener(this::onPreviousClick);

            View playNextLayout = findViewById(R.id.maPlayNextImageLayout);
            playNextLayout.setOnClickListener(this::onNextClick);

            Intent intent = getIntent();
            // The album arrives as a parcel under track_object inside a bundle extra named bundle;
            // if either is missing, the header stays blank and loadTracks does nothing.
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {

                album = bundle.getParcelable("track_object");

                if (album != null) {

                    //show description
                    titleText.setText(album.getAlbum());

                    //show art
                    Uri albumArtUri = MusicLibrary.getAlbumArtUri(this, album.getAlbumId());
                    if (albumArtUri != null) {
                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .dontAnimate();

                        com.bumptech.glide.Glide.with(this)
                                .load(albumArtUri)
                                .apply(options)
                                .error(R.drawable.mp_ic_music)
                                .into(albumImage);
                    }
                }
            }

//        recycler view
            RecyclerView recyclerView = findViewById(R.id.alaRecyclerViewMusic);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            // The adapter starts empty and is filled by showTracks; its callback receives the
            // tapped child view and the row position.
            trackAdapter = new TrackAdapter(new ArrayList<>(), this::onTrackItemClick);
            recyclerView.setAdapter(trackAdapter);

            // Runs after the adapter exists, because showTracks writes into it.
            loadTracks();
        }
        else {
            //report error
            Log.e("ADM", "init Music Player module in Application class");
            // Without the module nothing can be configured, so the screen closes right after
            // logging.
            finish();
        }

    }

    private void onTitleArtistClick(View view) {
        // The title area and the track image both open the player with VOLUME; the equalizer area
        // uses EQUALIZER.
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


    //region load the tracks
    public final void loadTracks() {
        if (album != null) {
            // The guard keeps queryTracks from reading a null album; AsyncTask.execute runs the
            // media query on a background executor, off the UI thread.
            AsyncTask.execute(this::queryTracks);
        }

    }

    public final void queryTracks() {
        List<MPTrack> tracks = MusicLibrary.getAlbumTracks(this, album.getAlbumId());
        // The adapter must be touched on the UI thread, so the result is posted there.
        runOnUiThread(() -> showTracks(tracks));
    }

    private void showTracks(List<MPTrack> tracks) {
        // A null or empty result leaves the list as it was.
        if (tracks != null && tracks.size() > 0) {
            trackAdapter.setItems(tracks);
        }
    }
    //endregion


    //region music item click

    private void onTrackItemClick(View view, int position) {

        // Every row area except the option layout plays the track at that position, including view
        // ids not listed here.
        int id = view.getId();

        if (id == R.id.mlTrackNoLayout) {
            playTrackAt(position);
        }
        else if (id ==  R.id.mlTitleLayout) {
            playTrackAt(position);
        }
        else if (id == R.id.mlTotalMsecLayout) {
            playTrackAt(position);
        }
        else if (id == R.id.mlOptionLayout) {
            showTrackMenu(position, view);
        }
        else {
            //click to play
            playTrackAt(position);
        }
    }

    public final void playTrackAt(int position) {

        MPTrack track = trackAdapter.getItem(position);
        // A position with no item is ignored.
        if (track == null) return;

        playTrack(track);
    }

    public final void showTrackMenu(int position, View anchor) {

        MPTrack track = trackAdapter.getItem(position);
        if (track == null) return;

        PopupMenu menu = new PopupMenu(this, anchor);
        menu.inflate(R.menu.mp_track_menu);

        // The track is captured when the menu opens, but Play now looks the row up again by
        // position when it is chosen.
        menu.setOnMenuItemClickListener(item -> onTrackMenuItemSelected(position, track, item));
        menu.show();
    }

    private boolean onTrackMenuItemSelected(int position, MPTrack track, MenuItem item) {

        if (item.getItemId() == R.id.action_play_now) {
            playTrackAt(position);
        }
        else if (item.getItemId() == R.id.action_add_to_playlist) {
            addToPlaylist(track);
        }

        // Returning true marks every item as handled, even ones without a branch here.
        return true;
    }
//endregion


    //region album menu

    public final void showAlbumMenu(View anchor) {

        PopupMenu menu = new PopupMenu(this, anchor);
        menu.inflate(R.menu.mp_album_menu_2);

        menu.setOnMenuItemClickListener(this::onAlbumMenuItemSelected);
        menu.show();
    }

    private boolean onAlbumMenuItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_play_all) {
            // Each album action receives the same record that drove the header and the track
            // query.
            playAlbum(album);
        }
        else if (item.getItemId() == R.id.action_add_all) {
            queueAlbum(album);
        }
        else if (item.getItemId() == R.id.action_add_to_playlist) {
            addAlbumToPlaylist(album);
        }

        return true;
    }
    //endregion

//region options


    private void onBackClick(View view) {
        closeScreen();
    }

    private void onTrackImageClick(View view) {
        openPlayer(ControlAction.VOLUME);
    }

//endregion

}
