package com.braletia.chatinput.tagflow;

import android.view.View;

import java.util.List;

/**
 * Gives a tag layout its tags: one view per item of the list.
 */
public abstract class TagAdapter<T> {
    public final List<T> items;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        // A null list counts as no items.
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Called once per position with that position's item. The returned view becomes the tag.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
