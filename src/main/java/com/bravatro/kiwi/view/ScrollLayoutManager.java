package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout whose scrolling can be switched off (while the keyboard is up).
 */
public class ScrollLayoutManager extends LinearLayoutManager {
    public boolean scrollEnabled = true;

    public ScrollLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must allow scrolling, so turning scrolling on cannot make a horizontal layout
        // scroll vertically.
        return scrollEnabled && super.canScrollVertically();
    }
}
