package com.app.model.net;

/**
 * One header of an HTTP answer.
 */
public class Header {
    /**
     * Names may repeat, since every header line of the answer is copied in order.
     */
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
