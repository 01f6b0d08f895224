/*
 * Lays out the views a TagAdapter builds, one per item, and sends a click on any of them to the
 * tag listener with that item's position; the listener may be set before or after setAdapter.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The common-phrases panel: the adapter's tags in rows; a tap on a tag goes to the tag listener.
 */
public class UsefulExpressionsLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagAdapter<?> adapter;
    public OnTagClickListener onTagClickListener;

    public UsefulExpressionsLayout(Context context) {
        super(context);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        this.adapter = adapter;
        // Old tags are removed first, so a second adapter replaces the tags rather than adding to
        // them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(v -> {
                // The listener is read at click time, so one set after setAdapter still receives
                // the clicks.
                if (onTagClickListener != null) onTagClickListener.onTagClick(v, position, this);
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }
}
