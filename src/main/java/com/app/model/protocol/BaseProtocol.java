package com.app.model.protocol;

import java.io.Serializable;

/**
 * Fields every server answer carries: error is 0 on success, otherwise error_reason says why and
 * error_url may name a page to open. -1 is a general error. Answers are Serializable so that a
 * screen can be opened with one.
 */
public class BaseProtocol implements Serializable {
    public static final int ERROR_GENERAL = -1;

    /**
     * The field starts at 0, so an object whose error is never set reads as a success.
     */
    public int error = 0;
    public String error_reason;
    public String error_url;
    public String sid;
    public int location_update = 0;

    public int getError() {
        return error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getLocation_update() {
        return location_update;
    }

    /**
     * Only 0 is success; any other code, -1 included, is a failure.
     */
    public boolean isSuccess() {
        return error == 0;
    }

    public boolean isGeneralError() {
        return error == ERROR_GENERAL;
    }
}
