/*
 * Checks TypingView's three-dot indicator by drawing it onto a canvas that records circles instead
 * of painting. Every onDraw moves the large dot one position to the right and wraps back to the
 * first, while stopTyping hides the view and stops all drawing.
 */
package com.bravatro.kiwi.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TypingViewTest {

    /** Records the dots drawn: x, y, radius. */
    static class DotCanvas extends Canvas {
        final List<float[]> dots = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Records each circle as its centre x, centre y and radius.
            dots.add(new float[]{cx, cy, radius});
        }
    }

    private static float[] radii(TypingView view) {
        DotCanvas canvas = new DotCanvas();
        // Each call draws once, so successive calls see successive steps of the animation.
        view.onDraw(canvas);
        float[] radii = new float[canvas.dots.size()];
        for (int i = 0; i < radii.length; i++) {
            radii[i] = canvas.dots.get(i)[2];
        }
        return radii;
    }

    @Test
    public void bigDotMovesAlongWhileTypingAndNothingDrawsAfter() {
        TypingView view = new TypingView(RuntimeEnvironment.getApplication());
        view.startTyping();
        assertEquals(View.VISIBLE, view.getVisibility());

        // 4dp dots centred in 60dp x 24dp (mdpi): the row spans 10 to 50, centres 14, 30, 46 at half height
        DotCanvas canvas = new DotCanvas();
        view.onDraw(canvas);
        // The first draw shows the middle dot large (radius 4) and the others at 2.5.
        assertArrayEquals(new float[]{14, 12, 2.5f}, canvas.dots.get(0), 0.01f);
        assertArrayEquals(new float[]{30, 12, 4}, canvas.dots.get(1), 0.01f);
        assertArrayEquals(new float[]{46, 12, 2.5f}, canvas.dots.get(2), 0.01f);
        // The second draw moves the large dot to the right and the third wraps it back to the
        // left.
        assertArrayEquals(new float[]{2.5f, 2.5f, 4}, radii(view), 0.01f);
        assertArrayEquals(new float[]{4, 2.5f, 2.5f}, radii(view), 0.01f);

        view.stopTyping();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(radii(view).length == 0);
    }
}
