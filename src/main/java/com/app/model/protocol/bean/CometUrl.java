package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * The signed-in user's socket address, given by the server.
 */
public class CometUrl extends BaseProtocol {
    /**
     * The only field; its scheme is not checked in this class.
     */
    public String url;

    public String getUrl() {
        return url;
    }
}
