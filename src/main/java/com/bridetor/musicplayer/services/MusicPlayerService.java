/*
 * Plays an in-memory track queue on a single MediaPlayer, and on creation restores that queue, its
 * index, position, shuffle state and volume from TrackRepository. Transport calls reset the player
 * and prepare it asynchronously; onPrepared starts it and begins a 500 ms progress loop on a
 * main-thread Handler, and onCompletion picks the next track from the replay mode. Queue edits
 * keep currentIndex on the same track and notify listeners. The effects and the visualizer are
 * bound to the player's audio session, so they are created after the player and released before it
 * in onDestroy.
 */
package com.bridetor.musicplayer.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.bridetor.musicplayer.activities.MPMainActivity;
import com.bridetor.musicplayer.data.TrackRepository;
import shared.modules.music.data.types.ReplayMode;
import com.bridetor.musicplayer.listeners.PlaybackListener;
import com.bridetor.musicplayer.models.MPTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the queue with one MediaPlayer, in the foreground while started. It owns the audio
 * effects of the player's session: equalizer, bass boost, a loudness enhancer for volume above
 * 100 % and a visualizer that gives the output level. Listeners are called on the main thread.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String CHANNEL_ID = "mp_playback";
    private static final int NOTIFICATION_ID = 4101;

    public Equalizer equalizer;
    private BassBoost bassBoost;
    private LoudnessEnhancer loudnessEnhancer;
    private Visualizer visualizer;
    private MediaPlayer player;
    /**
     * True only between onPrepared and the next reset. It guards every call that needs a prepared
     * player: position, seek and isPlaying.
     */
    private boolean prepared;

    private final List<MPTrack> queue = new ArrayList<>();
    /** The queue in the order it had before shuffling; null while shuffle is off. */
    private List<MPTrack> unshuffledQueue;
    /**
     * -1 means there is no current track. Otherwise it is an index into queue, kept in step by
     * insert, move and removeFromQueue.
     */
    private int currentIndex = -1;
    private int volumePercent = -1;
    /** Where the saved track stopped; the first resume continues from there. */
    private int restoredPosition;

    private final List<PlaybackListener> listeners = new ArrayList<>();
    /**
     * Runs progressTask on the main looper, so progress updates reach listeners on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::reportProgress;
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    /**
     * Prefixed with the package name, so it cannot clash with another app's start action.
     */
    public static String getStartAction(Context context) {
        return context.getPackageName() + ".musicplayer.START";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        // Each effect is bound to this session id, which is why they are built here, after the
        // player, and released in onDestroy.
        int session = player.getAudioSessionId();
        // Priority 0. A failure to create an effect is only logged, and the null field left behind
        // makes the later setters skip that effect.
        try {
            equalizer = new Equalizer(0, session);
            equalizer.setEnabled(true);
            int preset = TrackRepository.getEqualizerPreset(this);
            // A stored preset outside the range of presets this device's equalizer offers is
            // ignored.
            if (preset >= 0 && preset < equalizer.getNumberOfPresets()) {
                equalizer.usePreset((short) preset);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            bassBoost = new BassBoost(0, session);
            if (TrackRepository.isBassBoostEnabled(this)) {
                // The stored level is multiplied by 10 to give the strength, so 50 becomes 500.
                setBassBoostStrength((short) (TrackRepository.getBassBoostLevel(this) * 10));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            loudnessEnhancer = new LoudnessEnhancer(session);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        queue.addAll(TrackRepository.getQueue(this));
        int index = TrackRepository.getQueueIndex(this);
        // Clamps a stored index past the end to the last track; an empty queue gives -1.
        currentIndex = index < queue.size() ? index : queue.size() - 1;
        restoredPosition = TrackRepository.getQueuePosition(this);
        // When shuffle was on, the loaded order becomes the order that setShuffle(false) will
        // restore.
        if (TrackRepository.isShuffleEnabled(this)) {
            unshuffledQueue = new ArrayList<>(queue);
        }
        volumePercent = TrackRepository.getVolumePercent(this);
        // Re-applies a saved volume, which also writes it back to the repository. -1 leaves the
        // loudness enhancer untouched.
        if (volumePercent >= 0) {
            setVolumePercent(volumePercent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promotes the service to the foreground on each start. START_NOT_STICKY means the system
        // does not recreate it after killing it.
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Saved first, while the player can still report its position.
        saveState();
        handler.removeCallbacks(progressTask);
        releaseVisualizer();
        if (equalizer != null) equalizer.release();
        if (bassBoost != null) bassBoost.release();
        if (loudnessEnhancer != null) loudnessEnhancer.release();
        player.release();
        super.onDestroy();
    }

    public void addPlaybackListener(PlaybackListener listener) {
        // Skips duplicates, so a listener registered twice is not called twice per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlaybackListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public void saveState() {
        // The position is taken only from a prepared player; otherwise 0 is saved.
        TrackRepository.saveQueue(this, queue, currentIndex, prepared ? player.getCurrentPosition() : 0);
    }

    // Transport

    public MPTrack getCurrentTrack() {
        return currentIndex >= 0 && currentIndex < queue.size() ? queue.get(currentIndex) : null;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void playAt(int index) {
        if (index < 0 || index >= queue.size()) {
            return;
        }
        currentIndex = index;
        // A direct play starts from the beginning. resume puts the saved position back after this
        // call.
        restoredPosition = 0;
        MPTrack track = queue.get(index);
        prepared = false;
        player.reset();
        try {
            Uri uri = Uri.parse(track.getPath());
            if (uri.getScheme() == null) {
                player.setDataSource(track.getPath());
            } else {
                player.setDataSource(this, uri);
            }
            // Asynchronous: the track only starts in onPrepared, so it is not yet playing when
            // playAt returns.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Sends a bad path or an unreadable source through the same stop-and-notify path as a
            // player error.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        // Seeks only on the first prepare after start-up or resume. Clearing the field makes later
        // tracks start at 0.
        if (restoredPosition > 0) mediaPlayer.seekTo(restoredPosition);
        restoredPosition = 0;
        mediaPlayer.start();
        MPTrack track = getCurrentTrack();
        if (track != null) {
            TrackRepository.addRecentTrack(this, track);
        }
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onTrackChanged(track);
            listener.onTrackStarted(track);
        }
        updateNotification();
        reportProgress();
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        player.pause();
        handler.removeCallbacks(progressTask);
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onTrackPaused(getCurrentTrack());
        }
        updateNotification();
    }

    /** Continues a paused track, or starts the current one when nothing is loaded. */
    public void resume() {
        // With nothing prepared, as on the first resume after start-up or after a stop, the
        // current track is loaded again. playAt clears restoredPosition, so it is kept here and
        // put back for onPrepared to seek to. A currentIndex of -1 makes playAt do nothing.
        if (!prepared) {
            int position = restoredPosition;
            playAt(currentIndex);
            restoredPosition = position;
            return;
        }
        player.start();
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onTrackStarted(getCurrentTrack());
        }
        updateNotification();
        reportProgress();
    }

    public void playNext() {
        if (queue.isEmpty()) return;
        // Wraps from the last track to the first; with currentIndex -1 it plays index 0.
        playAt(currentIndex + 1 < queue.size() ? currentIndex + 1 : 0);
    }

    public void playPrevious() {
        if (queue.isEmpty()) return;
        // Wraps from the first track, or from -1, to the last.
        playAt(currentIndex > 0 ? currentIndex - 1 : queue.size() - 1);
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The mode is read at each completion, so a change applies at the next track end.
        // REPLAY_ONE repeats the same index. Otherwise the next index plays, and the queue wraps
        // to 0 only for REPLAY_ALL; at the end of the queue playback stops.
        ReplayMode replayMode = TrackRepository.getReplayMode(this);
        if (replayMode == ReplayMode.REPLAY_ONE) {
            playAt(currentIndex);
        } else if (currentIndex + 1 < queue.size()) {
            playAt(currentIndex + 1);
        } else if (replayMode == ReplayMode.REPLAY_ALL) {
            playAt(0);
        } else {
            stopPlayback();
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onPlaybackCompleted();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        stopPlayback();
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(what, extra);
            listener.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onBufferingUpdate(percent);
        }
    }

    private void stopPlayback() {
        // Reset returns the player to idle, so prepared must be false before any listener asks
        // isPlaying or for a position.
        prepared = false;
        player.reset();
        handler.removeCallbacks(progressTask);
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStopped();
        }
        updateNotification();
    }

    private void reportProgress() {
        // Cancels any pending tick first, so calls from onPrepared and resume never start a second
        // loop.
        handler.removeCallbacks(progressTask);
        if (!isPlaying()) {
            return;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        // Integer percent played: 30000 ms of 120000 ms gives 25. A duration of 0 or less, meaning
        // the length is unknown, reports 0.
        int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onProgressUpdate(percent, position, duration);
            listener.onProgressChanged(currentIndex, position, duration);
        }
        // Reschedules itself every 500 ms until playback pauses or stops.
        handler.postDelayed(progressTask, 500L);
    }

    // Queue

    public List<MPTrack> getQueue() {
        // Returns a copy, so callers cannot change the queue behind the currentIndex bookkeeping.
        return new ArrayList<>(queue);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Puts the track right after the current one and plays it. */
    public void playNow(MPTrack track) {
        // With current 2, this inserts at 3 and plays it. With an empty queue, index 0 becomes
        // both the new track and the current one.
        int index = currentIndex + 1;
        insert(index, track);
        playAt(index);
    }

    public void enqueueNext(MPTrack track) {
        insert(currentIndex + 1, track);
    }

    public void enqueue(MPTrack track) {
        insert(queue.size(), track);
    }

    /** Replaces the queue with the tracks and plays the first. */
    public void playAll(List<MPTrack> tracks) {
        if (tracks == null || tracks.isEmpty()) return;
        queue.clear();
        currentIndex = -1;
        unshuffledQueue = null;
        enqueueAll(tracks);
        playAt(0);
    }

    public void enqueueAll(List<MPTrack> tracks) {
        if (tracks == null) return;
        for (MPTrack track : tracks) {
            insert(queue.size(), track);
        }
    }

    private void insert(int index, MPTrack track) {
        queue.add(index, track);
        // New tracks go to the end of the saved order, so turning shuffle off keeps them.
        if (unshuffledQueue != null) unshuffledQueue.add(track);
        // The first track into an empty queue becomes current. Inserting at or before the current
        // index shifts it by one: with current 2, inserting at 1 makes it 3.
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (index <= currentIndex) {
            currentIndex++;
        }
        notifyQueueChanged();
    }

    public boolean moveToFirst(int index) {
        return move(index, 0);
    }

    public boolean moveToLast(int index) {
        // On an empty queue the target is -1, and move returns false.
        return move(index, queue.size() - 1);
    }

    public boolean moveUp(int index) {
        return move(index, index - 1);
    }

    public boolean moveDown(int index) {
        return move(index, index + 1);
    }

    private boolean move(int from, int to) {
        if (from < 0 || from >= queue.size() || to < 0 || to >= queue.size() || from == to) {
            return false;
        }
        // After the remove, the add puts the track at its final index to. currentIndex follows the
        // same track: with current 2, moving 0 to 4 makes it 1, and moving 4 to 0 makes it 3.
        queue.add(to, queue.remove(from));
        if (currentIndex == from) {
            currentIndex = to;
        } else if (from < currentIndex && to >= currentIndex) {
            currentIndex--;
        } else if (from > currentIndex && to <= currentIndex) {
            currentIndex++;
        }
        notifyQueueChanged();
        return true;
    }

    public boolean removeFromQueue(MPTrack track) {
        int index = -1;
        // Matches by identity, not equals. If the same object appears more than once, the last
        // matching position is kept.
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i) == track) index = i;
        }
        if (index < 0) {
            return false;
        }
        queue.remove(index);
        if (unshuffledQueue != null) unshuffledQueue.remove(track);
        // Removing the current track stops it if it is loaded. The track that slid into its place
        // becomes current, or else the new last track, or -1 when the queue is now empty.
        if (index < currentIndex) {
            currentIndex--;
        } else if (index == currentIndex) {
            if (prepared) stopPlayback();
            currentIndex = Math.min(index, queue.size() - 1);
        }
        notifyQueueChanged();
        return true;
    }

    /** Shuffle off puts the queue back in the order it had before shuffleTracks. */
    public void setShuffle(boolean shuffle) {
        if (!shuffle && unshuffledQueue != null) {
            // Restores the saved order and finds the current track in it; indexOf gives -1 when
            // there is no current track.
            MPTrack current = getCurrentTrack();
            queue.clear();
            queue.addAll(unshuffledQueue);
            currentIndex = queue.indexOf(current);
            unshuffledQueue = null;
            notifyQueueChanged();
        } else if (shuffle && unshuffledQueue == null) {
            // Turning shuffle on only snapshots the order; shuffleTracks does the reordering.
            unshuffledQueue = new ArrayList<>(queue);
        }
    }

    /** Shuffles the queue; the current track moves to the top and keeps playing. */
    public void shuffleTracks() {
        // The snapshot is taken only once, so repeated shuffles still restore the order from
        // before the first one.
        if (unshuffledQueue == null) {
            unshuffledQueue = new ArrayList<>(queue);
        }
        MPTrack current = getCurrentTrack();
        // The current track is taken out before shuffling and put back at 0, so it keeps playing
        // and currentIndex becomes 0.
        if (current != null) queue.remove(currentIndex);
        Collections.shuffle(queue);
        if (current != null) {
            queue.add(0, current);
            currentIndex = 0;
        }
        notifyQueueChanged();
    }

    private void notifyQueueChanged() {
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onQueueChanged();
        }
    }

    // Effects

    public void setBandLevel(short band, short level) {
        if (equalizer != null) {
            equalizer.setBandLevel(band, level);
        }
    }

    /** 0 to 1000; 0 turns the bass boost off. */
    public void setBassBoostStrength(short strength) {
        if (bassBoost == null) return;
        // Enabled only for a strength above 0, so 0 switches the effect off instead of running it
        // at zero strength.
        bassBoost.setEnabled(strength > 0);
        bassBoost.setStrength(strength);
    }

    /** -1 until a volume was set. */
    public int getVolumePercent() {
        return volumePercent;
    }

    /** 0 to 200; above 100 the loudness enhancer adds up to 10 dB. */
    public void setVolumePercent(int percent) {
        // Stored and saved even when the enhancer could not be created.
        volumePercent = percent;
        TrackRepository.setVolumePercent(this, percent);
        if (loudnessEnhancer == null) return;
        if (percent > 100) {
            // The target gain is in millibels: 150 % gives 500 mB (5 dB), and 200 % gives 1000 mB.
            loudnessEnhancer.setTargetGain((percent - 100) * 10);
            loudnessEnhancer.setEnabled(true);
        } else {
            loudnessEnhancer.setTargetGain(0);
            loudnessEnhancer.setEnabled(false);
        }
    }

    public void startVisualizer() {
        // Only one visualizer exists at a time. If creation fails the field stays null, and
        // getOutputLevel reports 0.
        if (visualizer != null) return;
        try {
            visualizer = new Visualizer(player.getAudioSessionId());
            // 128 samples, the smallest capture every device supports, are enough for a peak.
            visualizer.setCaptureSize(128);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            visualizer = null;
        }
    }

    public void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    /** The peak of the current waveform, 0 to 100 (0 without a visualizer). */
    public int getOutputLevel() {
        if (visualizer == null) return 0;
        byte[] waveform = new byte[visualizer.getCaptureSize()];
        if (waveform.length == 0 || visualizer.getWaveForm(waveform) != Visualizer.SUCCESS) {
            return 0;
        }
        int peak = 0;
        for (byte sample : waveform) {
            // Samples are unsigned bytes centred on 128, so masking and subtracting 128 gives the
            // distance from silence, 0 to 128.
            peak = Math.max(peak, Math.abs((sample & 0xff) - 128));
        }
        // Scales 0 to 128 into a percent, so a sample of 192 gives 64 and then 50 %; the result is
        // capped at 100.
        return Math.min(100, peak * 100 / 128);
    }

    // Notification

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Recreating an existing channel does not change it,
        // so this runs on every build. Low importance shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(com.bridetor.musicplayer.R.string.mp_playback_channel), NotificationManager.IMPORTANCE_LOW));
        }
        MPTrack track = getCurrentTrack();
        // Tapping the notification opens MPMainActivity. FLAG_IMMUTABLE is required for
        // PendingIntents on newer Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MPMainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(isPlaying() ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(track != null ? track.getTitle() : getString(com.bridetor.musicplayer.R.string.mp_playback_channel))
                .setContentText(track != null ? track.getArtist() : null)
                .setContentIntent(contentIntent)
                .setOngoing(isPlaying())
                .build();
    }

    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // Posts under the foreground notification's id, so it replaces that notification
            // instead of adding a second one.
            manager.notify(NOTIFICATION_ID, buildNotification());
        }
    }
}
