package com.app.model.protocol.bean;

/**
 * An event handed from a page to its parent; what is its code.
 */
public class CustomBus {
    /**
     * There is no setter, but the field is public, so it can still be changed directly.
     */
    public int what;

    public CustomBus(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
