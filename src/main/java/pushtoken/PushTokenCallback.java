package pushtoken;

/**
 * Receives the push token of a push channel, prefixed with the channel's name (e.g. "vivo_...").
 */
public interface PushTokenCallback {
    /**
     * The token keeps its channel prefix, so it also tells which channel produced it.
     */
    void onToken(String token);
}
