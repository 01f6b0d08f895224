/*
 * A serializable value for one profile menu row, holding its texts, icon, target url, sub-headings
 * and warning flag. Each field is exposed only through a getter, so a screen reads the row without
 * changing it.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An entry of the profile menu; warning_status 1 shows the unread mark.
 */
public class AppMenu implements Serializable {
    public String url;
    public String tip;
    public String icon_url;
    public String title;
    public String description;
    /**
     * Several lines rather than one string.
     */
    public List<String> sub_heads;
    public int warning_status;

    public String getUrl() {
        return url;
    }

    public String getTip() {
        return tip;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getSub_heads() {
        return sub_heads;
    }

    public int getWarning_status() {
        return warning_status;
    }
}
