/*
 * Pairs a type string with a URL, both mutable; unlike most beans here it is neither Serializable
 * nor a BaseProtocol.
 */
package com.app.model.protocol.bean;

public class ProtocolUrlB {
    public String type;
    public String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
