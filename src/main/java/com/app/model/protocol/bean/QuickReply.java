/*
 * Holds one recorded quick reply: its id, a remark, the review status code with its text, the clip
 * length, and the URL of the recorded file.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A recorded quick reply: status 1 when approved, duration in seconds.
 */
public class QuickReply implements Serializable {
    public int id;
    public String remark;
    public int status;
    /**
     * status_text is the wording sent along with status; nothing here derives it from the code.
     */
    public String status_text;
    public int duration;
    public String file_url;

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public int getDuration() {
        return duration;
    }

    public String getFile_url() {
        return file_url;
    }
}
