package viewutil;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs work once a view has been laid out: at once when it already is and nothing is pending,
 * else right after its next layout pass.
 */
public class ViewUtil {
    public static void runAfterLayout(final View view, final Runnable action) {
        // isLayoutRequested catches a view laid out once but marked dirty again, whose sizes may
        // be stale.
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before running, so the action runs once although global layout fires on
                // every pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
