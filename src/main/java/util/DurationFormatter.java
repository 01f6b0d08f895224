package util;

/**
 * Writes a length in seconds as a voice message shows it: 5 → 5", 75 → 1'15".
 */
public class DurationFormatter {
    public static String format(int seconds) {
        if (seconds < 60) {
            return seconds + "\"";
        }
        // Seconds are not padded: 65 gives 1'5", not 1'05".
        return seconds / 60 + "'" + seconds % 60 + "\"";
    }
}
