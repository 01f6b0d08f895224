package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A report sent over the socket, e.g. the chat ids received.
 */
public class ReportMsgModel implements Serializable {
    /**
     * Only setters; nothing here reads the fields back.
     */
    public String model;
    public String action;
    /**
     * All the ids travel as one string, not a list.
     */
    public String chat_ids;

    public void setModel(String model) {
        this.model = model;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setChat_ids(String chat_ids) {
        this.chat_ids = chat_ids;
    }
}
