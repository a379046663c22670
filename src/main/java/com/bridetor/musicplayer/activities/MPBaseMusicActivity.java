/*
 * Gives the music list screens a mini-player backed by MusicPlayerService. setupPlayer starts the
 * bind. onServiceConnected stores the service and registers this activity as its playback
 * listener. It then plays any pending actionUri once, refreshes the mini-player and passes the
 * service to the registered ServiceListener. Playback callbacks and togglePlayPause all funnel
 * into updatePlayer, which reads the current track and playing state back from the service. Every
 * play and queue method does nothing while musicService is null. onDestroy removes the listener
 * and then unbinds.
 */
package com.bridetor.musicplayer.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.data.types.ControlAction;
import com.bridetor.musicplayer.listeners.PlaybackListener;
import shared.base.music.callbacks.ServiceListener;
import com.bridetor.musicplayer.models.MPGenre;
import com.bridetor.musicplayer.models.MPPlaylist;
import com.bridetor.musicplayer.models.MPTrack;
import com.bridetor.musicplayer.services.MusicPlayerService;
import com.bridetor.musicplayer.utils.MusicLibrary;

/**
 * A music list screen with the mini-player: binds MusicPlayerService, keeps the mini-player views
 * (ids maPlayImage, maTrackImage, maTitle, maArtist) current, and sends the play and queue actions
 * of the lists to the service.
 */
public class MPBaseMusicActivity extends MPBaseActivity implements PlaybackListener {

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so any action
     * taken before the bind completes is silently dropped.
     */
    public MusicPlayerService musicService;
    /** A file opened from another app; played once the service is bound. */
    public Uri actionUri;
    // The screens keep the mini-player views under these names; updatePlayer finds them by id.
    public ImageView playImage, trackImage, maPlayImage, maTrackImage;
    public TextView titleText, artistText, maTitle, maArtist, trackTitleText, trackArtistText;
    /**
     * Only one listener is held, and it is called on every connection right after updatePlayer; a
     * listener registered after the connection has already happened is not called for that
     * connection.
     */
    private ServiceListener serviceListener;
    /**
     * Whether bindService reported success, so onDestroy unbinds only a connection that was
     * actually requested.
     */
    private boolean serviceBound;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast works only for the in-process binder the service hands out, which is how
            // getService can return the service object itself.
            musicService = ((MusicPlayerService.LocalBinder) binder).getService();
            musicService.addPlaybackListener(MPBaseMusicActivity.this);
            // The uri is cleared before playing, so a later reconnection does not play the same
            // file again; if readTrack returns null nothing is played.
            if (actionUri != null) {
                MPTrack track = MusicLibrary.readTrack(MPBaseMusicActivity.this, actionUri);
                actionUri = null;
                if (track != null) musicService.playNow(track);
            }
            // Runs after the possible playNow so the mini-player shows the state the new track
            // left.
            updatePlayer();
            if (serviceListener != null) serviceListener.onServiceConnected(musicService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; serviceBound stays true, so onDestroy still unbinds.
            musicService = null;
        }
    };

    /** Binds the service; the mini-player is filled in once it is connected. */
    public void setupPlayer() {
        // BIND_AUTO_CREATE creates the service if it is not running; a false result means no
        // connection callbacks will come.
        serviceBound = bindService(new Intent(this, MusicPlayerService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void registerCallbacks(ServiceListener listener) {
        serviceListener = listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before unbinding so the service keeps no reference to the
        // destroyed activity.
        if (musicService != null) musicService.removePlaybackListener(this);
        if (serviceBound) unbindService(serviceConnection);
        serviceBound = false;
    }

    /**
     * Views are looked up by id on each call instead of using the fields, and any missing view is
     * skipped, so layouts without some mini-player parts still work. With no current track, title
     * and artist are set to empty text.
     */
    public void updatePlayer() {
        if (musicService == null) return;
        ImageView play = findViewById(R.id.maPlayImage);
        TextView title = findViewById(R.id.maTitle);
        TextView artist = findViewById(R.id.maArtist);
        MPTrack track = musicService.getCurrentTrack();
        // Stop icon while playing, the passive play icon otherwise.
        if (play != null) play.setImageResource(musicService.isPlaying() ? R.drawable.mp_ic_stop : R.drawable.mp_ic_play_passive);
        if (title != null) title.setText(track != null ? track.getTitle() : "");
        if (artist != null) artist.setText(track != null ? track.getArtist() : "");
    }

    @Override
    public void onTrackStarted(MPTrack track) {
        updatePlayer();
    }

    @Override
    public void onTrackPaused(MPTrack track) {
        updatePlayer();
    }

    @Override
    public void onPlaybackStopped() {
        updatePlayer();
    }

    /** Opens the full player on the given panel (request code 1). */
    public void openPlayer(ControlAction action) {
        Intent intent = new Intent(this, MPMusicActivity.class);
        intent.putExtra("music_tabs", action);
        // The finished screen's result comes back under request code 1; closeScreen is what sets
        // RESULT_OK.
        startActivityForResult(intent, 1);
    }

    /** Finishes with RESULT_OK so that the screen below refreshes. */
    public void closeScreen() {
        setResult(RESULT_OK);
        finish();
    }

    public void togglePlayPause() {
        if (musicService == null) return;
        if (musicService.isPlaying()) {
            musicService.pause();
        } else {
            musicService.resume();
        }
        // Refreshes the icon right after the pause or resume call.
        updatePlayer();
    }

    public void playPrevious() {
        if (musicService != null) musicService.playPrevious();
    }

    public void playNext() {
        if (musicService != null) musicService.playNext();
    }

    public void playTrack(MPTrack track) {
        if (musicService != null && track != null) musicService.playNow(track);
    }

    /**
     * Same name as the no-argument playNext, but this one inserts the track after the current one
     * rather than skipping ahead.
     */
    public void playNext(MPTrack track) {
        if (musicService != null && track != null) musicService.enqueueNext(track);
    }

    public void addToQueue(MPTrack track) {
        if (musicService != null && track != null) musicService.enqueue(track);
    }

    /**
     * The album row is an MPTrack whose album id selects the tracks; the argument must not be null
     * while the service is bound, since its id is read before the call.
     */
    public void playAlbum(MPTrack album) {
        if (musicService != null) musicService.playAll(MusicLibrary.getAlbumTracks(this, album.getAlbumId()));
    }

    public void queueAlbum(MPTrack album) {
        if (musicService != null) musicService.enqueueAll(MusicLibrary.getAlbumTracks(this, album.getAlbumId()));
    }

    /**
     * The artist row is an MPTrack whose artist id selects the tracks; it must not be null while
     * the service is bound.
     */
    public void playArtist(MPTrack artist) {
        if (musicService != null) musicService.playAll(MusicLibrary.getArtistTracks(this, artist.getArtistId()));
    }

    public void queueArtist(MPTrack artist) {
        if (musicService != null) musicService.enqueueAll(MusicLibrary.getArtistTracks(this, artist.getArtistId()));
    }

    /**
     * The genre's id selects the tracks; the genre must not be null while the service is bound.
     */
    public void playAllGenre(MPGenre genre) {
        if (musicService != null) musicService.playAll(MusicLibrary.getGenreTracks(this, genre.getId()));
    }

    public void addAllGenreToQueue(MPGenre genre) {
        if (musicService != null) musicService.enqueueAll(MusicLibrary.getGenreTracks(this, genre.getId()));
    }

    /**
     * The playlist's id selects the tracks through MusicLibrary; the playlist must not be null
     * while the service is bound.
     */
    public void playPlaylist(MPPlaylist playlist) {
        if (musicService != null) musicService.playAll(MusicLibrary.getPlaylistTracks(this, playlist.getId()));
    }

    public void addPlaylistToQueue(MPPlaylist playlist) {
        if (musicService != null) musicService.enqueueAll(MusicLibrary.getPlaylistTracks(this, playlist.getId()));
    }
}
