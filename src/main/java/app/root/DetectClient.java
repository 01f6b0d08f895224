package app.root;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Watches for the app being driven by an automation tool: the views hooked here count the clicks
 * that reach them as accessibility actions (the way auto-clickers send them) rather than by touch.
 */
public class DetectClient {
    private static final DetectClient instance = new DetectClient();

    /**
     * Clicks and long clicks reaching hooked views as accessibility actions. Nothing here resets
     * it.
     */
    public final AtomicInteger accessibilityClicks = new AtomicInteger();
    /** Text edits made in the chat input since its views were set up. */
    public final AtomicInteger textEdits = new AtomicInteger();

    private final View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            // Only click and long click are counted; focus, scroll and other actions pass
            // uncounted.
            if (action == AccessibilityNodeInfo.ACTION_CLICK || action == AccessibilityNodeInfo.ACTION_LONG_CLICK) {
                accessibilityClicks.incrementAndGet();
            }
            // The action still runs as it would without the delegate.
            return super.performAccessibilityAction(host, action, args);
        }
    };

    public static DetectClient getInstance() {
        return instance;
    }

    public void incrementCount() {
        textEdits.incrementAndGet();
    }

    public void resetCount() {
        textEdits.set(0);
    }

    public void hookAccessibility(View view) {
        // Replaces any delegate the view had. All hooked views share one delegate and count into
        // one counter.
        view.setAccessibilityDelegate(delegate);
    }
}
