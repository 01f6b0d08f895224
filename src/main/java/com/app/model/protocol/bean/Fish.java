package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * An ad: its picture, the URL its click opens (action); click_from names the place it was clicked.
 */
public class Fish implements Serializable {
    public String id;
    public String action;
    public String click_from;
    public String image_url;

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getClick_from() {
        return click_from;
    }

    /**
     * click_from is the one field with a setter, so the client can record where the ad was
     * clicked.
     */
    public void setClick_from(String click_from) {
        this.click_from = click_from;
    }
}
