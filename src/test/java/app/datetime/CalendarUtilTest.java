/*
 * Checks that CalendarUtil.toCalendar keeps the millisecond instant of a Date or a DateTime, and
 * that the DateFormats constants format and parse in their zones and match a loose date pattern.
 */
package app.datetime;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class CalendarUtilTest {

    @Test
    public void datesBecomeCalendarsAndFormatsUseTheirZones() throws Exception {
        assertEquals(1234L, CalendarUtil.toCalendar(new Date(1234L)).getTimeInMillis());
        assertEquals(5678L, CalendarUtil.toCalendar(new DateTime(5678L)).getTimeInMillis());
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the milliseconds too, so the formatted and parsed times compare equal.
        utc.clear();
        utc.set(2024, Calendar.MARCH, 5, 6, 7, 8);
        assertEquals("2024-03-05T06:07:08Z", DateFormats.ISO_DATE_TIME_ZULU_FORMAT.format(utc.getTime()));
        // The string carries no zone, yet it must parse to the UTC instant built above.
        assertEquals(utc.getTime(), DateFormats.ISO_DATE_TIME_FORMAT.parse("2024-03-05T06:07:08"));
        // Single-digit month and day are accepted by DATE_PATTERN.
        assertEquals(true, DateFormats.DATE_PATTERN.matcher("2024-3-5 06:07").matches());
    }
}
