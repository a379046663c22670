/*
 * Adds real elapsed time to playedMillis on every tick, clamping negative values to zero. attach
 * stores a seek position and offset and keeps the player only while playedMillis minus seekPos is
 * more than 100 ms short of its duration. On the first tick where playedMillis passes
 * seekPosition, the player seeks, starts and is then cleared, so it starts once per attach. The
 * static accessors touch the same fields the tick callback uses.
 */
package app.player;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;

/**
 * Tracks audio playback time with a CountDownTimer. Once the tracked time passes the
 * seek position, an attached MediaPlayer is moved to the matching position and started.
 */
public class PlaybackTimer {

    /**
     * All values are milliseconds, and lastTickTime is a wall-clock reading.
     */
    public long playedMillis, lastTickTime, seekPosition, seekOffset, tickInterval;
    public CountDownTimer timer;
    public MediaPlayer player = null;
    public static long playedMillisOf(PlaybackTimer mediaFileTimer) {
        return mediaFileTimer.playedMillis;
    }

    public static long getLastTickTime(PlaybackTimer mediaFileTimer) {
        return mediaFileTimer.lastTickTime;
    }

    public static long setLastTickTime(PlaybackTimer mediaFileTimer, long value) {
        mediaFileTimer.lastTickTime = value;
        return value;
    }

    public static MediaPlayer getPlayer(PlaybackTimer mediaFileTimer) {
        return mediaFileTimer.player;
    }

    public static MediaPlayer setPlayer(PlaybackTimer mediaFileTimer, MediaPlayer player) {
        mediaFileTimer.player = player;
        return player;
    }

    public static long getSeekPosition(PlaybackTimer mediaFileTimer) {
        return mediaFileTimer.seekPosition;
    }

    public static long getSeekOffset(PlaybackTimer mediaFileTimer) {
        return mediaFileTimer.seekOffset;
    }

    public long getPlayedMillis() {
        return playedMillis;
    }

    public void attach(MediaPlayer player, long seekPos, long seekOffset) {
        this.seekPosition = seekPos;
        this.seekOffset = seekOffset;
        // When this fails, player keeps its previous value, but seekPosition and seekOffset are
        // still overwritten.
        if (playedMillis - seekPos < (player.getDuration() - 100)) {
            this.player = player;
        }
    }

    public synchronized void setPlayedMillis(long playedMillis) {
        if (playedMillis < 0)
            this.playedMillis = 0;
        else
            this.playedMillis = playedMillis;
    }

    /**
     * Creates new PlaybackTimer
     *
     * @param tickIntervalMS the interval in millis at which the tick is reported (at least 10)
     */
    public PlaybackTimer(long tickIntervalMS) {
        // Until setPlayedMillis is called, playedMillis holds the current epoch time rather than
        // zero.
        setPlayedMillis(System.currentTimeMillis());
        this.lastTickTime = System.currentTimeMillis();

        if (tickIntervalMS < 10) this.tickInterval = 10;
        else this.tickInterval = tickIntervalMS;
    }

    public void startTimer() {
        // Half of Long.MAX_VALUE never reaches onFinish; the full value would overflow the end time.
        timer = new CountDownTimer(Long.MAX_VALUE / 2, tickInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Adding the measured wall-clock gap instead of tickInterval keeps the count right
                // when ticks arrive late; lastTickTime is then reset for the next gap.
                PlaybackTimer.this.setPlayedMillis(
                        (PlaybackTimer.playedMillisOf(PlaybackTimer.this) + (System.currentTimeMillis() -
                                PlaybackTimer.getLastTickTime(PlaybackTimer.this))));
                PlaybackTimer.setLastTickTime(PlaybackTimer.this, System.currentTimeMillis());
                if ((PlaybackTimer.getPlayer(PlaybackTimer.this) != null)
                        && (PlaybackTimer.getSeekPosition(PlaybackTimer.this) < PlaybackTimer.playedMillisOf(PlaybackTimer.this))) {
                    // For example, playedMillis 5300, seekPosition 5000 and seekOffset 2000 seek
                    // the player to 2300 ms.
                    PlaybackTimer.getPlayer(PlaybackTimer.this).seekTo((int) (PlaybackTimer.playedMillisOf(PlaybackTimer.this)
                            - PlaybackTimer.getSeekPosition(PlaybackTimer.this)
                            + PlaybackTimer.getSeekOffset(PlaybackTimer.this)));
                    PlaybackTimer.getPlayer(PlaybackTimer.this).start();
                    PlaybackTimer.setPlayer(PlaybackTimer.this, null);
                }

            }
            @Override
            public void onFinish() {
                Log.e(this.getClass().getName(), "Timer unexpectedly stopped!");
            }
        };
        // Resetting here stops the first tick from counting time spent before start.
        lastTickTime = System.currentTimeMillis();
        timer.start();

    }
}
