package cn.selnetor.library.mediaplayer;

import java.util.Locale;

/**
 * Playing times and lengths as text, from milliseconds.
 */
public class TimeFormatter {

    /** A position: "mm:ss", or "h:mm:ss" from one hour on; 75000 gives "01:15". */
    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    /** A length in a list: like format, with at least one second for a non-empty item. */
    public static String formatDuration(long millis) {
        if (millis > 0 && millis < 1000) {
            millis = 1000;
        }
        return format(millis);
    }
}
