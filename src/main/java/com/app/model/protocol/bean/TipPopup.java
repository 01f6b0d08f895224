package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A tip the server asks to show; style picks the dialog.
 */
public class TipPopup implements Serializable {
    /**
     * style picks the dialog; User checks for "block_login" to spot a banned account.
     */
    public String style;
    public String title;
    public String content;

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
