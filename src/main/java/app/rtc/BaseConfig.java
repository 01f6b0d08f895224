package app.rtc;

/**
 * Base of the RTC settings classes.
 */
public class BaseConfig {
}
