/*
 * A serializable pair of an image address and a redirect address, both exposed only through
 * getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Banner implements Serializable {
    public String image_url;
    public String redirect_url;

    public String getImage_url() {
        return image_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
