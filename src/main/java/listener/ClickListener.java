package listener;

import android.view.View;

/**
 * A click listener that lets through one click at a time: a second click within 500 ms is
 * dropped.
 */
public abstract class ClickListener implements View.OnClickListener {
    public static final long INTERVAL = 500;
    public long lastClick = 0;

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // A dropped click doesn't move lastClick: clicks at 0, 300 and 600 ms fire at 0 and 600
        // only.
        if (now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        onNormalClick(view);
    }

    public abstract void onNormalClick(View view);
}
