package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.root.DetectClient;

/**
 * Base of the app's chat input bars: a frame holding the inflated bar, with null-safe helpers to
 * wire its views.
 */
public class CoreChatInput extends FrameLayout {

    public CoreChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the listener on a view the chosen layout may not have; a null view is skipped. */
    public final void setClickListener(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public final void setClickListenerById(int id, OnClickListener listener) {
        // findViewById gives null when the inflated bar lacks the id, and setClickListener then
        // skips it.
        setClickListener(findViewById(id), listener);
    }

    /** Hooks the view into the automation watch, so clicks sent to it as accessibility actions are counted. */
    public final void setAccessibilityDelegate(View view) {
        if (view != null) {
            // Nothing happens for a null view, so views a layout may lack need no check by the
            // caller.
            DetectClient.getInstance().hookAccessibility(view);
        }
    }
}
