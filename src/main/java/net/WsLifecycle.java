package net;

/**
 * Called once when the network comes back, for a callback registered with
 * RuntimeData.registerNetCallback.
 */
public interface WsLifecycle {
    /**
     * Takes no arguments; the callback learns only that the network is back.
     */
    void netCallback();
}
