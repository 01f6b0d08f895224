/*
 * Builds a cubic Bezier easing curve from two control points, using PathInterpolator on API 21 and
 * up and a sampled fallback below.
 */
package interpolator;

import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class InterpolatorFactory {

    public static Interpolator create(float c1x, float c1y, float c2x, float c2y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new PathInterpolator(c1x, c1y, c2x, c2y);
        }
        else {
            return new PathSampledInterpolator(c1x, c1y, c2x, c2y);
        }
    }
}
