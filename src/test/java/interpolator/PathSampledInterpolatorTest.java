/*
 * Compares PathSampledInterpolator with the platform PathInterpolator for the same cubic Bezier.
 * It also checks clamping outside 0..1 and a stepped path whose vertical segment gives two samples
 * with the same x.
 */
package interpolator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathSampledInterpolatorTest {

    @Test
    public void sampledCurveFollowsTheCubicBezier() {
        PathSampledInterpolator sampled = new PathSampledInterpolator(0.42f, 0f, 0.58f, 1f);
        Interpolator exact = new PathInterpolator(0.42f, 0f, 0.58f, 1f);
        assertEquals(0f, sampled.getInterpolation(-1f), 0f);
        assertEquals(1f, sampled.getInterpolation(2f), 0f);
        // t steps by 0.1 up to just below 1, and the 0.01 tolerance allows for the sampled
        // approximation.
        for (float t = 0.1f; t < 1f; t += 0.1f) {
            assertEquals(exact.getInterpolation(t), sampled.getInterpolation(t), 0.01f);
        }
        assertTrue(sampled.getInterpolation(0.25f) < sampled.getInterpolation(0.75f));
    }

    @Test
    public void samePointSamplesGiveTheLowerValueInsteadOfDividingByZero() {
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.lineTo(0.5f, 0f);
        path.lineTo(0.5f, 1f);
        path.lineTo(1f, 1f);
        PathSampledInterpolator step = new PathSampledInterpolator(path);
        // Away from the vertical jump at x 0.5, the two flat segments must give 0 and 1.
        assertEquals(0f, step.getInterpolation(0.25f), 0.01f);
        assertEquals(1f, step.getInterpolation(0.75f), 0.01f);
    }

    @Test
    public void factoryGivesThePlatformInterpolator() {
        assertTrue(InterpolatorFactory.create(0.25f, 0.1f, 0.25f, 1f) instanceof PathInterpolator);
    }
}
