package app.player;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class that scans and returns music file List
 */
public class SongLibrary {

    /**
     * musicFolder is resolved under the external storage root.
     */
    public final String musicFolder;
    public ArrayList<HashMap<String, String>> songs;

    public SongLibrary() {
        musicFolder = "/music/";
        songs = new ArrayList<HashMap<String, String>>();

    }

    /**
     * Function to read all audio files from the music folder of the external storage
     * and store the details in ArrayList
     */
    public ArrayList<HashMap<String, String>> scanSongs() {

        // Each call lists the folder afresh, so a second scan does not repeat the songs.
        songs.clear();
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), musicFolder);

        // listFiles returns null when the folder is missing or is not a directory. Hence the null
        // check.
        File[] files = mediaStorageDir.listFiles(new AudioFileFilter());
        if (files != null && files.length > 0) {
            for (File file : files) {
                HashMap<String, String> song = new HashMap<String, String>();
                // The filter guarantees a dot, so lastIndexOf is never -1 here. For example,
                // "a.b.mp3" gives "a.b".
                song.put("songTitle", file.getName().substring(0, file.getName().lastIndexOf('.')));
                song.put("songPath", file.getPath());

                // Adding each song to SongList
                // Only files larger than 100000 bytes are listed.
                if (file.length() > 100000)
                    songs.add(song);

            }
        }
        // return songs list array
        return songs;
    }

    /**
     * AudioFileFilter will filter only mp3, m4a, flac, wav, wma and aac audio files
     */
    public class AudioFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {

            // Extensions match regardless of case.
            return (name.toLowerCase().endsWith(".mp3") || name.toLowerCase().endsWith(".m4a") ||
                    name.toLowerCase().endsWith(".flac") || name.toLowerCase().endsWith(".wav") ||
                    name.toLowerCase().endsWith(".wma") || name.toLowerCase().endsWith(".aac"));
        }
    }

}
