package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * The id-card check: auth is its status, auth_text says it.
 */
public class UploadIdCard extends BaseProtocol {
    /**
     * auth is the numeric status; auth_text is its wording to show.
     */
    public int auth;
    public String auth_text;

    public int getAuth() {
        return auth;
    }

    public String getAuth_text() {
        return auth_text;
    }
}
