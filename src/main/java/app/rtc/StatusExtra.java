/*
 * Plain holder pairing an int code with an untyped payload object.
 */
package app.rtc;

public class StatusExtra {
    public int code;
    public Object payload;
}
