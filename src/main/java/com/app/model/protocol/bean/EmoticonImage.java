/*
 * A serializable wrapper around one content string, readable and replaceable through its
 * accessors.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class EmoticonImage implements Serializable {
    public String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
