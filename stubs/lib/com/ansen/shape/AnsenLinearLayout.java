/*
 * Stand-in for com.ansen.shape.AnsenLinearLayout of the ansen "ShapeView" library
 * (com.ansen.shape:shape), which isn't served here. Called members only: a plain LinearLayout (the
 * library's shape attributes are not drawn).
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnsenLinearLayout extends LinearLayout {
    public AnsenLinearLayout(Context context) {
        super(context);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
