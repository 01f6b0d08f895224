package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * The frame drawn around an avatar: an image or an SVGA animation, by type.
 */
public class AvatarFrameInfo implements Serializable {
    public String square_tag_url;
    public String type;

    public String getSquare_tag_url() {
        return square_tag_url;
    }

    /**
     * With the literal first, a null type makes both isImage and isSvga false, so no frame kind
     * matches.
     */
    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isSvga() {
        return "svga".equals(type);
    }
}
