/*
 * Reads the display metrics of the context held by RuntimeData on every call, so each result
 * follows the current resources. The converters scale by density or scaledDensity and round to the
 * nearest pixel.
 */
package com.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.app.model.RuntimeData;

/**
 * The screen's size in pixels.
 */
public class DisplayHelper {
    private static DisplayMetrics metrics() {
        return RuntimeData.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    /**
     * Example: 16 dp at density 2.75 gives 44 px.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static int sp2Px(int sp) {
        return Math.round(sp * metrics().scaledDensity);
    }

    public static float pxToDp(float px) {
        return px / metrics().density;
    }

    /** The status bar's height in pixels, 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        // Looks up the system's status_bar_height dimension by name; an id of 0 means it was not
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
