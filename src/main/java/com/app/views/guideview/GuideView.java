package com.app.views.guideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The overlay of a user guide, laid over a screen around the view it highlights.
 */
public class GuideView extends FrameLayout {
    /**
     * Adds nothing to FrameLayout; the second constructor lets it be inflated from XML.
     */
    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
