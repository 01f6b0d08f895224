package network;

/**
 * Network-side guards for user actions.
 */
public class NetworkUtil {
    /** Taps closer together than this count as one. */
    public static final long FAST_CLICK_MS = 800;
    private static long lastClickTime = 0;

    /** True when this tap comes within FAST_CLICK_MS of the last one counted (the tap is then ignored). */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime does not jump when the wall clock is changed, so a clock change cannot
        // block taps or let them through.
        long now = android.os.SystemClock.elapsedRealtime();
        // Zero means no tap counted yet, so the first tap always passes.
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True while the device has no connection, so the action is skipped (silently; callers show nothing). */
    public static boolean isDisconnected() {
        return !com.app.util.Util.isNetworkAvailable();
    }
}
