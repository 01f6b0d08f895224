/*
 * Approximates a cubic Bezier easing curve from (0,0) to (1,1) by sampling its Path once into
 * parallel x and y arrays. getInterpolation clamps the input to 0..1, binary-searches the x
 * samples for the bracketing pair and linearly interpolates their y values.
 */
package interpolator;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

// 兼容低版本自定义三次贝塞尔 Interpolator
public class PathSampledInterpolator implements Interpolator {
    private static final float UNIT = 0.002f; // 沿路径长度的采样步长
    public final float[] xValues;
    public final float[] yValues;

    public PathSampledInterpolator(float c1x, float c1y, float c2x, float c2y) {
        this(cubicPath(c1x, c1y, c2x, c2y));
    }

    public PathSampledInterpolator(Path path) {
        final PathMeasure measure = new PathMeasure(path, false);
        final float len = measure.getLength();
        // Samples sit about UNIT apart along the path and the +1 keeps both ends: a length of 1.5
        // gives 751 steps, sample i at distance i*1.5/750.
        final int steps = (int) (len / UNIT) + 1;
        xValues = new float[steps];
        yValues = new float[steps];
        final float[] pos = new float[2];
        for (int i = 0; i < steps; ++i) {
            measure.getPosTan(i * len / (steps - 1), pos, null);
            xValues[i] = pos[0];
            yValues[i] = pos[1];
        }
    }

    public static Path cubicPath(float x1, float y1, float x2, float y2) {
        final Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.cubicTo(x1, y1, x2, y2, 1.0f, 1.0f);
        return path;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0.0f;
        }
        if (input >= 1) {
            return 1.0f;
        }
        int lower = 0;
        int upper = xValues.length - 1;
        // Assumes x rises along the path; the loop ends with lower and upper adjacent and
        // xValues[lower] <= input < xValues[upper].
        while (upper - lower > 1) {
            int mid = (upper + lower) / 2;
            if (input < xValues[mid]) {
                upper = mid;
            } else {
                lower = mid;
            }
        }
        final float xRange = xValues[upper] - xValues[lower];
        // Equal x samples would divide by zero, so the lower y is returned.
        if (xRange == 0) {
            return yValues[lower];
        }
        final float x = (input - xValues[lower]) / xRange;
        return yValues[lower] + x * (yValues[upper] - yValues[lower]);
    }
}
