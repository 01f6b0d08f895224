package com.app.model;

import java.io.Serializable;

/**
 * What is shared: title, text, page address and image.
 */
public class ShareB implements Serializable {
    /**
     * All four fields are public and may be null; nothing here fills them in.
     */
    public String title;
    public String content;
    public String url;
    public String image_url;
}
