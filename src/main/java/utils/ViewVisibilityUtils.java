package utils;

import android.view.View;

/**
 * Shows or hides a view; a null view is left alone.
 */
public class ViewVisibilityUtils {
    public static void show(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    /**
     * Keeps the view's space in the layout, unlike hide, whose GONE frees it.
     */
    public static void invisible(View view) {
        if (view != null) view.setVisibility(View.INVISIBLE);
    }
}
