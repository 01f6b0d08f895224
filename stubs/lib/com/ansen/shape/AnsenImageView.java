/*
 * Stand-in for com.ansen.shape.AnsenImageView of the ansen "ShapeView" library
 * (com.ansen.shape:shape), which isn't served here. Called members only: a plain ImageView (the
 * library's shape attributes are not drawn).
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnsenImageView extends ImageView {
    public AnsenImageView(Context context) {
        super(context);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
