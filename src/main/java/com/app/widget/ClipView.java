package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame drawn over the image: the part outside it dimmed, a white border round it. bili is
 * the frame's width to height; ClipImageView places the same frame.
 */
public class ClipView extends View {
    public float bili = 1;
    private final Paint dim = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0xAA000000);
        border.setColor(0xFFFFFFFF);
        border.setStyle(Paint.Style.STROKE);
        // A 2 dp border, or 6 px at density 3.
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBili(float bili) {
        this.bili = bili;
        invalidate();
    }

    /**
     * The frame in a view of width x height: 90% of the width at the given ratio, made smaller when
     * that is taller than 90% of the height, centred.
     */
    static void frameOf(int width, int height, float bili, RectF out) {
        // Starts from 90% of the width. A 1000x2000 view with bili 1 gets a 900x900 frame. With
        // bili 0.25 the height of 3600 is cut to 1800, and the width becomes 450.
        float w = width * 0.9f;
        float h = w / bili;
        if (h > height * 0.9f) {
            h = height * 0.9f;
            w = h * bili;
        }
        out.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw, so a change of size or bili shows without extra state.
        frameOf(getWidth(), getHeight(), bili, frame);
        // Four rectangles around the frame instead of one full dim, so the inside stays undimmed:
        // top, bottom, then left and right between them.
        canvas.drawRect(0, 0, getWidth(), frame.top, dim);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dim);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dim);
        canvas.drawRect(frame, border);
    }
}
