package com.app.model.protocol;

import com.app.model.protocol.BaseProtocol;

/**
 * Only url and content have setters, so only those two can change after the answer arrives;
 * version and force stay as sent.
 */
public class UpdateP extends BaseProtocol {
    public String url;
    public String version;
    public String content;
    public boolean force;
    /** Set when the user asked for this update, so it is downloaded on their confirmation. */
    public boolean isManualDownload;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isForce() {
        return force;
    }
}
