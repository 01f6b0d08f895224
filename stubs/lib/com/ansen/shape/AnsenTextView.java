/*
 * Stand-in for com.ansen.shape.AnsenTextView of the ansen "ShapeView" library
 * (com.ansen.shape:shape), which isn't served here. Called members only: a TextView whose
 * background is a gradient from the start to the end colour.
 */
package com.ansen.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnsenTextView extends TextView {
    public int startColor;
    public int endColor;
    public int strokeColor;

    public AnsenTextView(Context context) {
        super(context);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        resetBackground();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        resetBackground();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /** Sets the selected state, and draws the background again when asked to. */
    public void setSelected(boolean selected, boolean updateBackground) {
        setSelected(selected);
        if (updateBackground) resetBackground();
    }

    public void resetBackground() {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        if (strokeColor != 0) {
            float density = getResources().getDisplayMetrics().density;
            background.setCornerRadius(12 * density);
            background.setStroke(Math.max(1, Math.round(density)), strokeColor);
        }
        setBackground(background);
    }
}
