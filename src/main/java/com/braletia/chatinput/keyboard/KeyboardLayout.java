/*
 * Listens to global layout passes while attached and compares the bottom of the window's visible
 * frame with the screen height to tell whether the keyboard is up. keyboardShown holds the last
 * state, so the listener hears only changes. It receives the covered height when the keyboard is
 * shown and 0 when it is hidden.
 */
package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Watches the window for the soft keyboard: when the visible part of the window ends more than a
 * quarter of the screen above the screen's bottom the keyboard is up, and its listener hears each
 * change.
 */
public class KeyboardLayout extends FrameLayout {

    public interface KeyboardListener {
        void onKeyboardChanged(boolean shown, int keyboardHeightPx);
    }

    public KeyboardListener keyboardListener;
    public boolean keyboardShown;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int keyboardHeight = screenHeight - visible.bottom;
            // With a 2000 px screen and a visible bottom of 1200, 800 px is covered, which is more
            // than 500, so the keyboard counts as shown.
            boolean shown = screenHeight > 0 && keyboardHeight > screenHeight / 4;
            if (shown != keyboardShown) {
                keyboardShown = shown;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(shown, shown ? keyboardHeight : 0);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach using the same field instance,
        // which removal needs in order to find it.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
