package app.socket;

/**
 * What a SocketConnection tells its owner: its state codes, its log lines and each message it
 * receives.
 */
public interface SocketListener {
    /**
     * This carries the connection's state codes to the owner.
     */
    void broadcastStatus(int state);

    void appendLog(String log);

    /**
     * This is the raw text as received, and the owner parses it.
     */
    void enqueueMessage(String data);
}
