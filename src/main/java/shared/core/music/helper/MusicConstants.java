package shared.core.music.helper;

import android.Manifest;
import android.os.Build;

public class MusicConstants {

    /**
     * The two permissions the music player asks for together. From API 33 audio files are read
     * with READ_MEDIA_AUDIO and the playback notification needs POST_NOTIFICATIONS; before that
     * the storage pair is used.
     */
    public static String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
