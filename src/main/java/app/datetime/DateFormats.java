/*
 * Holds a regex for dash-separated date strings and shared FastDateFormat instances built once in
 * the static initializer. FastDateFormat objects are immutable and thread-safe, so these constants
 * can be used from any thread. Formats given no time zone use the JVM default zone, while every
 * ISO constant is pinned to UTC.
 */
package app.datetime;

import org.apache.commons.lang3.time.FastDateFormat;

import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateFormats {

    /**
     * Four-digit year, then one- or two-digit month and day, then an optional space with hour and
     * minute and optional seconds, then an optional one-to-three-digit fraction; dashes are
     * required, so compact forms such as yyyyMMdd do not match.
     */
    public static final Pattern DATE_PATTERN = Pattern
            .compile("\\d{4}-\\d{1,2}-\\d{1,2}(\\s\\d{1,2}:\\d{1,2}(:\\d{1,2})?)?(.\\d{1,3})?");

    public static final FastDateFormat DATE_FORMAT;
    public static final FastDateFormat MINUTE_FORMAT;
    public static final FastDateFormat DATE_TIME_FORMAT;
    public static final FastDateFormat DATE_TIME_MILLI_FORMAT;

    public static final FastDateFormat COMPACT_DATE_FORMAT;
    public static final FastDateFormat COMPACT_TIME_FORMAT;
    public static final FastDateFormat COMPACT_DATE_TIME_FORMAT;
    public static final FastDateFormat COMPACT_DATE_TIME_MILLI_FORMAT;

    /**
     * Formats in the style of Date.toString(), with English day and month names.
     */
    public static final FastDateFormat ASCTIME_FORMAT;

    // ISO 8601 common formats
    public static final FastDateFormat ISO_DATE_TIME_FORMAT;
    public static final FastDateFormat ISO_DATE_TIME_MILLI_FORMAT;
    public static final FastDateFormat ISO_DATE_TIME_ZULU_FORMAT;
    public static final FastDateFormat ISO_DATE_TIME_OFFSET_FORMAT;
    public static final FastDateFormat ISO_MILLI_ZULU_FORMAT;
    public static final FastDateFormat ISO_MILLI_OFFSET_FORMAT;

    static {
        FastDateFormat.getInstance("yyyy-MM");
        DateTimeFormatter.ofPattern("yyyy-MM");
        FastDateFormat.getInstance("yyyyMM");
        DateTimeFormatter.ofPattern("yyyyMM");
        DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd");
        DateTimeFormatter.ofPattern("yyyy-MM-dd");
        FastDateFormat.getInstance("HH:mm:ss");
        MINUTE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");
        DATE_TIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        DATE_TIME_MILLI_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");
        FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss,SSS");
        FastDateFormat.getInstance("yyyy年MM月dd日");
        FastDateFormat.getInstance("yyyy年MM月dd日HH时mm分ss秒");
        COMPACT_DATE_FORMAT = FastDateFormat.getInstance("yyyyMMdd");
        COMPACT_TIME_FORMAT = FastDateFormat.getInstance("HHmmss");
        COMPACT_DATE_TIME_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmss");
        COMPACT_DATE_TIME_MILLI_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");
        // Used only by the unassigned GMT format on the next lines; ASCTIME_FORMAT takes just the
        // locale.
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Locale locale = Locale.US;
        FastDateFormat.getInstance("EEE, dd MMM yyyy HH:mm:ss z", timeZone, locale);
        // Only the locale is passed, so names are English while the zone printed and used stays
        // the JVM default.
        ASCTIME_FORMAT = FastDateFormat.getInstance("EEE MMM dd HH:mm:ss zzz yyyy", locale);
        ISO_DATE_TIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss",
                TimeZone.getTimeZone("UTC"));
        ISO_DATE_TIME_MILLI_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS",
                TimeZone.getTimeZone("UTC"));
        // The quoted 'Z' is a literal letter, which is correct only because the formatter's zone
        // is UTC.
        ISO_DATE_TIME_ZULU_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'",
                TimeZone.getTimeZone("UTC"));
        // An unquoted Z prints a numeric offset, which under UTC is always +0000 rather than the
        // letter Z.
        ISO_DATE_TIME_OFFSET_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssZ",
                TimeZone.getTimeZone("UTC"));
        ISO_MILLI_ZULU_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                TimeZone.getTimeZone("UTC"));
        ISO_MILLI_OFFSET_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                TimeZone.getTimeZone("UTC"));
    }
}
