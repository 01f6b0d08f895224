package com.app.model.net;

/**
 * The bytes one channel of the app (named, e.g. "ws") has sent and received.
 */
public class Flow {
    public final String name;
    /**
     * Event listeners add to these from OkHttp threads without locking.
     */
    public long upBytes;
    public long downBytes;

    public Flow(String name) {
        this.name = name;
    }
}
