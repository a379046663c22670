/*
 * Callbacks to which MusicPlayer forwards MediaPlayer preparation and errors.
 */
package app.speech.listener;

public interface PlaybackListener {

  void onPrepared();

  boolean onError(int what, int extra);

}
