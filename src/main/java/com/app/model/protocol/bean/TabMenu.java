/*
 * Describes one tab: its title, style, code, page URL, whether it starts selected and its
 * position, and holds the Fragment built for it. Title, index and fragment can be changed after
 * decoding.
 */
package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;
import java.io.Serializable;

/**
 * A tab of a tab bar: its title, the page it loads (url), and the fragment shown for it.
 */
public class TabMenu implements Serializable {
    public String title;
    public String style;
    public String code;
    public String url;
    public boolean is_select;
    public int index;
    /**
     * transient keeps the Fragment out of Java serialization, so a deserialized TabMenu has a null
     * fragment until setFragment runs again.
     */
    private transient Fragment fragment;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStyle() {
        return style;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
