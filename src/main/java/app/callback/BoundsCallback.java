package app.callback;

import android.graphics.RectF;

/**
 * Reports a region as a RectF and, separately, an x/y offset.
 */
public interface BoundsCallback {

    /**
     * 区域回调
     *
     * @param bounds 区域
     */
    void onBounds(RectF bounds);

    /**
     * 偏移
     * @param offsetX offsetX
     * @param offsetY offsetY
     */
    void onOffset(float offsetX, float offsetY);
}
