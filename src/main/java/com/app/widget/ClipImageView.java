package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image to crop, moved with one finger and zoomed with two (or zoomIn/zoomOut) under the crop
 * frame of ClipView; it always covers the frame. getClipBitmap gives the part inside the frame, in
 * the image's own pixels, at the frame's ratio bili (width to height).
 */
public class ClipImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    public float bili = 1;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private int lastPointers;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX so the image is drawn through matrix alone; any other scale type would overrule
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setBili(float bili) {
        this.bili = bili;
        // Refits from scratch, so earlier moves and zooms are dropped.
        fit();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Places the image so it just covers the frame, centred on it. */
    private void fit() {
        Drawable d = getDrawable();
        // There is nothing to fit before layout or without an image. onSizeChanged or
        // setImageBitmap calls this again later.
        if (d == null || getWidth() == 0 || getHeight() == 0) return;
        // The same frame ClipView draws, as long as both views have the same size and bili.
        ClipView.frameOf(getWidth(), getHeight(), bili, frame);
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The larger ratio makes both sides cover the frame: a 2000x1000 image under a 900x900
        // frame scales by 0.9, to 1800x900.
        float scale = Math.max(frame.width() / dw, frame.height() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - dw * scale / 2, frame.centerY() - dh * scale / 2);
        setImageMatrix(matrix);
    }

    /**
     * 1.25 and 0.8 cancel, so zoomIn then zoomOut returns to the same scale unless
     * keepFrameCovered scaled up in between.
     */
    public void zoomIn() {
        zoom(1.25f, frame.centerX(), frame.centerY());
    }

    public void zoomOut() {
        zoom(0.8f, frame.centerX(), frame.centerY());
    }

    private void zoom(float factor, float px, float py) {
        if (getDrawable() == null) return;
        // postScale keeps the point (px, py) fixed on screen.
        matrix.postScale(factor, factor, px, py);
        keepFrameCovered();
    }

    /** Scales up when the image became smaller than the frame, then moves it over every frame edge. */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(image);
        // Scales up about the frame centre by the larger shortfall: an 800x900 image under a
        // 900x900 frame grows by 1.125.
        if (image.width() < frame.width() || image.height() < frame.height()) {
            float s = Math.max(frame.width() / image.width(), frame.height() / image.height());
            matrix.postScale(s, s, frame.centerX(), frame.centerY());
            // Mapped again, since the scale moved the edges.
            image.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(image);
        }
        // Only one side per axis can show a gap, since the image is now at least as large as the
        // frame. A gap on the left moves the image left, and a gap on the right moves it right.
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        // Fed every event, so pinch scaling runs alongside the drag below.
        scaleDetector.onTouchEvent(event);
        int pointers = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < pointers; i++) {
            // The average of all pointers, so two fingers drag by their midpoint.
            x += event.getX(i) / pointers;
            y += event.getY(i) / pointers;
        }
        // A finger added or lifted starts the drag again from the new centre, so the image does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == lastPointers) {
            matrix.postTranslate(x - lastX, y - lastY);
            keepFrameCovered();
        }
        lastX = x;
        lastY = y;
        lastPointers = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : pointers;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** The part of the image inside the frame, at the image's own resolution; null with no image or frame yet. */
    public Bitmap getClipBitmap() {
        Drawable d = getDrawable();
        if (d == null || frame.isEmpty()) return null;
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever gets uniform scales and translations, so MSCALE_X is the scale on
        // both axes.
        float scale = values[Matrix.MSCALE_X];
        // Frame size in image pixels: a 900 px frame over an image at scale 0.9 gives 1000 px. The
        // height follows from bili, and each side is at least 1.
        int width = Math.max(1, Math.round(frame.width() / scale));
        int height = Math.max(1, Math.round(width / bili));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Maps the frame's screen rectangle onto the bitmap. The matrix then draws the image as on
        // screen, so only the part under the frame lands in the bitmap.
        canvas.scale(width / frame.width(), height / frame.height());
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(matrix);
        d.draw(canvas);
        return out;
    }
}
