package shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded background of one colour with a soft shadow around it. The shape is inset by the
 * shadow radius on each side the config names, and the shadow falls offset pixels down. Corners
 * use rx/ry, or the config's shape radius when those are 0.
 */
public class ShadowDrawable extends Drawable {
    public final ShadowConfig config;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF shapeRect = new RectF();
    public final float rx;
    public final float ry;

    public ShadowDrawable(ShadowConfig config, int color, float rx, float ry) {
        this.config = config;
        // An rx or ry of 0 or below falls back to the config's shape radius, e.g. rx 0 with
        // shapeRadius 8 gives 8.
        this.rx = rx > 0 ? rx : config.shapeRadius;
        this.ry = ry > 0 ? ry : config.shapeRadius;
        paint.setColor(color);
        // The shadow comes from the paint's shadow layer, blurred by shadowRadius and moved offset
        // pixels down; color fills the shape itself.
        paint.setShadowLayer(config.shadowRadius, 0, config.offset, config.shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insetting by the blur radius leaves room inside the bounds for the shadow to show. A
        // side without its bit gets no inset, e.g. bounds 0..100 with radius 10 on all sides draw
        // the shape at 10..90.
        int inset = config.shadowRadius;
        shapeRect.set(
                bounds.left + ((config.shadowSide & ShadowConfig.LEFT) != 0 ? inset : 0),
                bounds.top + ((config.shadowSide & ShadowConfig.TOP) != 0 ? inset : 0),
                bounds.right - ((config.shadowSide & ShadowConfig.RIGHT) != 0 ? inset : 0),
                bounds.bottom - ((config.shadowSide & ShadowConfig.BOTTOM) != 0 ? inset : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(shapeRect, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners and the shadow leave parts of the bounds
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
