/*
 * Holds a tag image URL and its type. isSvga is true only for the type svga and false for null.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class TagInfo implements Serializable {
    public String tag_url;
    public String tag_type;

    public String getTag_url() {
        return tag_url;
    }

    public String getTag_type() {
        return tag_type;
    }

    public boolean isSvga() {
        return "svga".equals(tag_type);
    }
}
