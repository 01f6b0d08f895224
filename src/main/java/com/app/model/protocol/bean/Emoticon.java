package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A built-in emoticon: the text code it is written as (e.g. "[微笑]") and its picture.
 */
public class Emoticon implements Serializable {
    public String code;
    /**
     * icon is an int picture reference, not a URL like the pictures in the other beans.
     */
    public int icon;

    public String getCode() {
        return code;
    }

    public int getIcon() {
        return icon;
    }
}
