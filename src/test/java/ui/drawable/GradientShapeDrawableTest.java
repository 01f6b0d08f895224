/*
 * One Robolectric test of GradientShapeDrawable. It configures shape, colours and extra size, then
 * checks three things. buildDrawable() returns a GradientDrawable with that shape and those
 * colours, invalidates the host once, and reuses the same object on a second call. Drawing lays
 * the built drawable out larger than the bounds by the extra width and height. A wrapped drawable
 * that is not a gradient is left as it is, with nothing built.
 */
package ui.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GradientShapeDrawableTest {
    /**
     * A one-element array lets the anonymous callback count invalidations from inside its method.
     */
    private final int[] redraws = {0};
    private Drawable.Callback host;

    @Test
    public void buildsTheShapeRedrawsItsHostAndDrawsItGrown() {
        GradientShapeDrawable drawable = new GradientShapeDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSolidColor(Color.RED);
        drawable.setGradientColors(new int[]{Color.RED, Color.BLUE});
        drawable.setExtraWidth(10);
        drawable.setExtraHeight(4);
        // a drawable holds its callback weakly: the test keeps it
        host = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                redraws[0]++;
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        };
        // The callback is attached after all the setters, so only invalidations from
        // buildDrawable() are counted.
        drawable.setCallback(host);

        GradientDrawable built = drawable.buildDrawable();
        assertEquals(GradientDrawable.OVAL, built.getShape());
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, built.getColors());
        assertEquals(1, redraws[0]);
        // a second build reconfigures the same drawable
        assertSame(built, drawable.buildDrawable());

        drawable.setBounds(0, 0, 100, 50);
        drawable.draw(new Canvas(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888)));
        // The extra width of 10 and extra height of 4 are split between opposite sides, 5 and 2
        // each. So 0..100 becomes -5..105 and 0..50 becomes -2..52.
        assertEquals(new Rect(-5, -2, 105, 52), built.getBounds());

        // a drawable that is no gradient is kept as it is and nothing is built
        GradientShapeDrawable wrapper = new GradientShapeDrawable();
        ColorDrawable plain = new ColorDrawable(Color.GREEN);
        wrapper.setDrawable(plain);
        // buildDrawable() gives null when the held drawable is a plain ColorDrawable, and the
        // wrapper keeps that same instance.
        assertNull(wrapper.buildDrawable());
        assertSame(plain, wrapper.getDrawable());
    }
}
