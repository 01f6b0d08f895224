package app.datetime;

import dateformat.PatternDateFormat;

import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Shared formatters built once when the class loads.
 */
public class DateFormats {

    /**
     * Four-digit year, one- or two-digit month and day, then an optional hour:minute with optional
     * seconds, then an optional one-to-three-digit fraction.
     */
    public static final Pattern DATE_PATTERN = Pattern
            .compile("\\d{4}-\\d{1,2}-\\d{1,2}(\\s\\d{1,2}:\\d{1,2}(:\\d{1,2})?)?(.\\d{1,3})?");

    /**
     * Each final field must be assigned exactly once in the static block, or the class will not
     * compile.
     */
    public static final PatternDateFormat DATE_FORMAT;
    public static final PatternDateFormat MINUTE_FORMAT;
    public static final PatternDateFormat DATE_TIME_FORMAT;
    public static final PatternDateFormat DATE_TIME_MILLI_FORMAT;

    public static final PatternDateFormat COMPACT_DATE_FORMAT;
    public static final PatternDateFormat COMPACT_TIME_FORMAT;
    public static final PatternDateFormat COMPACT_DATE_TIME_FORMAT;
    public static final PatternDateFormat COMPACT_DATE_TIME_MILLI_FORMAT;

    public static final PatternDateFormat ASCTIME_FORMAT;

    // ISO 8601 common formats
    public static final PatternDateFormat ISO_DATE_TIME_FORMAT;
    public static final PatternDateFormat ISO_DATE_TIME_MILLI_FORMAT;
    public static final PatternDateFormat ISO_DATE_TIME_ZULU_FORMAT;
    public static final PatternDateFormat ISO_DATE_TIME_OFFSET_FORMAT;
    public static final PatternDateFormat ISO_MILLI_ZULU_FORMAT;
    public static final PatternDateFormat ISO_MILLI_OFFSET_FORMAT;

    static {
        PatternDateFormat.create("yyyy-MM");
        DateTimeFormatter.ofPattern("yyyy-MM");
        PatternDateFormat.create("yyyyMM");
        DateTimeFormatter.ofPattern("yyyyMM");
        DATE_FORMAT = PatternDateFormat.create("yyyy-MM-dd");
        DateTimeFormatter.ofPattern("yyyy-MM-dd");
        PatternDateFormat.create("HH:mm:ss");
        MINUTE_FORMAT = PatternDateFormat.create("yyyy-MM-dd HH:mm");
        DATE_TIME_FORMAT = PatternDateFormat.create("yyyy-MM-dd HH:mm:ss");
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        DATE_TIME_MILLI_FORMAT = PatternDateFormat.create("yyyy-MM-dd HH:mm:ss.SSS");
        PatternDateFormat.create("yyyy-MM-dd HH:mm:ss,SSS");
        PatternDateFormat.create("yyyy年MM月dd日");
        PatternDateFormat.create("yyyy年MM月dd日HH时mm分ss秒");
        COMPACT_DATE_FORMAT = PatternDateFormat.create("yyyyMMdd");
        COMPACT_TIME_FORMAT = PatternDateFormat.create("HHmmss");
        COMPACT_DATE_TIME_FORMAT = PatternDateFormat.create("yyyyMMddHHmmss");
        COMPACT_DATE_TIME_MILLI_FORMAT = PatternDateFormat.create("yyyyMMddHHmmssSSS");
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        // US locale keeps day and month names in English whatever the device locale is.
        Locale locale = Locale.US;
        PatternDateFormat.createWithZoneAndLocale("EEE, dd MMM yyyy HH:mm:ss z", timeZone, locale);
        ASCTIME_FORMAT = PatternDateFormat.createWithLocale("EEE MMM dd HH:mm:ss zzz yyyy", locale);
        // ISO formats are fixed to UTC instead of the default zone. A quoted 'Z' is literal text,
        // while an unquoted Z is the offset pattern letter.
        ISO_DATE_TIME_FORMAT = PatternDateFormat.createWithZone("yyyy-MM-dd'T'HH:mm:ss",
                TimeZone.getTimeZone("UTC"));
        ISO_DATE_TIME_MILLI_FORMAT = PatternDateFormat.createWithZone("yyyy-MM-dd'T'HH:mm:ss.SSS",
                TimeZone.getTimeZone("UTC"));
        ISO_DATE_TIME_ZULU_FORMAT = PatternDateFormat.createWithZone("yyyy-MM-dd'T'HH:mm:ss'Z'",
                TimeZone.getTimeZone("UTC"));
        ISO_DATE_TIME_OFFSET_FORMAT = PatternDateFormat.createWithZone("yyyy-MM-dd'T'HH:mm:ssZ",
                TimeZone.getTimeZone("UTC"));
        ISO_MILLI_ZULU_FORMAT = PatternDateFormat.createWithZone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                TimeZone.getTimeZone("UTC"));
        ISO_MILLI_OFFSET_FORMAT = PatternDateFormat.createWithZone("yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                TimeZone.getTimeZone("UTC"));
    }
}
