/*
 * Converts epoch milliseconds or a Date into a Calendar in the default zone and locale; a DateTime
 * is asked for its own Calendar instead.
 */
package app.datetime;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

    public static Calendar fromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static Calendar toCalendar(Date date) {
        if (date instanceof DateTime)
            return ((DateTime) date).toCalendar();
        return CalendarUtil.fromMillis(date.getTime());
    }
}
