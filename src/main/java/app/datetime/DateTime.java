package app.datetime;

import java.util.Calendar;
import java.util.Date;

/**
 * A date that gives itself as a Calendar.
 */
public class DateTime extends Date {
    public DateTime(long millis) {
        super(millis);
    }

    public Calendar toCalendar() {
        // The calendar uses the device's default time zone and locale, set to this instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this);
        return calendar;
    }
}
