/*
 * Callback that is handed the music player service once connected.
 */
package shared.base.music.callbacks;

import com.bridetor.musicplayer.services.MusicPlayerService;

public interface ServiceListener {
    void onServiceConnected(MusicPlayerService service);
}
