package app.socket;

import java.util.List;

/**
 * A subscriber of the socket client: the connection state, and the messages of the type key it
 * subscribed to (a list of what arrived together).
 */
public interface StatusCallback {
    void onStatusChanged(int status);

    /**
     * data holds the decoded beans for a codable subscription and the raw messages otherwise. It
     * is always called on the main thread.
     */
    void onMessages(String type, List data);
}
