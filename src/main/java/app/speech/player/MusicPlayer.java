/*
 * Wraps one MediaPlayer inside a lazily created singleton. Callers run init() to create the
 * player, setSource to load a Uri and play() to prepare asynchronously. onPrepared then marks the
 * player ready, applies any pending seekPosition, starts playback and notifies the registered
 * PlaybackListeners. The ready flag decides whether play() starts at once or prepares first, and
 * it is cleared when the source changes or a fatal error resets the player. Before init(), the
 * player methods do nothing or return 0.
 */
package app.speech.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import app.speech.listener.PlaybackListener;

import java.util.ArrayList;

public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Created on the first getInstance call; its MediaPlayer is not created until init().
     */
    public static MusicPlayer ins;
    public final ArrayList<PlaybackListener> listeners = new ArrayList<>();
    public MediaPlayer player;
    /**
     * Guards init so each instance creates at most one MediaPlayer.
     */
    public boolean initialized = false;
    public Uri uri = null;
    public boolean ready = false;
    /**
     * Applied once after the next preparation and then reset; 0 means no seek is pending.
     */
    public int seekPosition = 0;

    public static MusicPlayer getInstance() {
        if (ins == null) {
            ins = new MusicPlayer();
            ins.initialized = false;
        }
        return ins;
    }


    public int getDuration() {
        if (this.player != null) {
            return this.player.getDuration();
        }
        return 0;
    }

    public void init() {
        if (!this.initialized) {
            this.initialized = true;
            this.player = new MediaPlayer();
        }
    }

    public void pause() {
        if (this.player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * When the player is not ready, play() only starts preparation, and playback begins in
     * onPrepared. Calling play() again before preparation finishes makes MediaPlayer throw
     * IllegalStateException, which is printed.
     */
    public void play() {
        if (this.player != null) {
            if (this.ready) {
                this.player.start();
            } else {
                try {
                    this.player.prepareAsync();
                    this.player.setOnPreparedListener(this);
                    this.player.setOnErrorListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void seekTo(int position) {
        if (this.player != null) {
            this.player.seekTo(position);
        }
    }

    /**
     * Takes effect only once the player exists, so call it after init().
     */
    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if(this.player != null) {
            this.player.setOnCompletionListener(listener);
        }
    }

    /**
     * Uris are compared with equals, so only a different Uri triggers reset(). reset()
     * is needed because setDataSource is accepted only in the idle state, and the reset player
     * has to be prepared again. Failures are printed, and the uri is still recorded.
     */
    public void setSource(Context context, Uri uri) {
        if (uri != null && this.player != null) {
            if (this.uri != null && !this.uri.equals(uri)) {
                this.player.reset();
                this.ready = false;
            }
            try {
                this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.player.setDataSource(context, uri);
                this.ready = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.uri = uri;
    }

    /**
     * Every listener hears the error first. Returning true tells MediaPlayer the error was
     * handled, so its completion listener is not called.
     */
    @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        for (PlaybackListener playbackListener : this.listeners) {
            playbackListener.onError(what, extra);
        }
        // MEDIA_ERROR_UNKNOWN or MEDIA_ERROR_SERVER_DIED
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // After reset the player is idle with no data source, so setSource must run again
            // before play works.
            player.reset();
            ready = false;
        }
        return true;
    }

    @Override public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.player != null) {
            this.ready = true;
            int duration = this.getDuration();
            // The pending seek, for example 3000 ms, is applied before start so playback begins
            // there. Clearing it makes the next preparation start from the beginning.
            if (seekPosition > 0) {
                seekTo(seekPosition);
                seekPosition = 0;
            }
            player.start();

            for (PlaybackListener playbackListener : this.listeners) {
                playbackListener.onPrepared();
            }
        }

    }
}
