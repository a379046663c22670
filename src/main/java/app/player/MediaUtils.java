/*
 * Copies files and converts playback positions into percentages, timer strings and back; all
 * methods except copyFile are stateless instance methods.
 */
package app.player;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaUtils {
    /*
    * Copies the contents of one file to another.
    * */
    public static void copyFile(File from, File to) throws IOException {
        // Both streams close when the block exits, even if a read or write throws, and data moves
        // in 1024-byte chunks until read returns -1.
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
        }
    }

    public int progressPercent(long currentDuration, long totalDuration) {
        Double percentage = 0d;

        // Both durations are cut to whole seconds first, so 90500 of 181000 ms gives 90 / 181 *
        // 100 = 49.7, returned as 49.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (double) currentSeconds / totalSeconds * 100;

        // return percentage
        return percentage.intValue();

    }

    public String formatDuration(long milliseconds) {
            // Hours appear only when non-zero, minutes have two digits after hours and seconds
            // always. For example, 3725000 ms gives "1:02:05".
            int hrs = (int) (milliseconds / (1000 * 60 * 60));
            int min = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
            int sec = (int)  ((milliseconds % (1000 * 60)) / 1000);
            String songTime = "";

            if (hrs > 0) {
                songTime = hrs + (min < 10 ? ":0" : ":");
            }
            songTime += min + ":";
            if (sec < 10) {
                songTime += "0" + sec;
            }
            else {
                songTime += "" + sec;
            }
            // return timer string
            return songTime;
    }

    public int percentToMillis(int progress, int duration){
            int currentDuration = 0;
            // Duration and result are both truncated, so progress 50 of 5500 ms gives 5 * 0.5 =
            // 2.5, then 2, then 2000 ms.
            duration = duration/1000;
            currentDuration = (int)((((double)progress) / 100) * ((double)duration));
            // return current duration in milliseconds
            return currentDuration * 1000;
    }
}
