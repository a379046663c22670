/*
 * Formats a millisecond duration as m:ss, or as h:mm:ss from 3600 s on. For example, 3725000 ms
 * gives 1:02:05.
 */
package shared.modules.music.data;

public class TimeFormatter {

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String format(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
