package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A music file on the device; duration in milliseconds; select when it is chosen.
 */
public class LocalMusic implements Serializable {
    public String name;
    /**
     * In milliseconds, e.g. 185000 is 3:05.
     */
    public long duration;
    /**
     * select is the only field with a setter; it records whether this file is picked.
     */
    public boolean select;

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
