/*
 * Two status callbacks with a code, a value and a message; the second also carries a StatusExtra.
 */
package app.rtc;

public interface RtcEventListener {
    void agoraStatus(int what, int statusCode, String statusMsg);
    void agoraStatus(int what, int statusCode, String statusMsg, StatusExtra extra);
}
