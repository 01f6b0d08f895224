package ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Base of the drawables that draw another drawable they build or hold: it draws nothing itself
 * and keeps the alpha and colour filter it is given, for its subclass to pass on.
 */
public class DrawableWrapper extends Drawable {
    /**
     * 255 is fully opaque in the Drawable alpha range of 0 to 255.
     */
    protected int alpha = 255;
    protected ColorFilter colorFilter;

    /**
     * Draws nothing itself; a subclass draws its content using alpha and colorFilter.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because nothing here knows whether the content covers every pixel.
        return PixelFormat.TRANSLUCENT;
    }
}
