package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text that steps through a list of lines, one every few seconds, from the first
 * again after the last; a tap goes to the click callback.
 */
public class VerticalScrollTextView extends AppCompatTextView {

    public interface ClickViewCallback {
        void onViewClick();
    }

    public static final long INTERVAL = 3000;

    public List<String> textList = new ArrayList<>();
    public int index = 0;
    public boolean scrolling = false;
    public ClickViewCallback clickViewCallback;

    public final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Ends the chain. Once scrolling is off or the list is empty, nothing is posted again.
            if (!scrolling || textList.isEmpty()) {
                return;
            }
            // Wraps around: with three lines the index goes 0, 1, 2, 0.
            index = (index + 1) % textList.size();
            setText(textList.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickViewCallback != null) {
                    clickViewCallback.onViewClick();
                }
            }
        });
    }

    public void setClickViewCallback(ClickViewCallback callback) {
        this.clickViewCallback = callback;
    }

    /**
     * Shows the first line of the new list; a running scroll goes on through the new list.
     */
    public void setTextList(List<String> list) {
        // A copy, so later changes to the caller's list do not reach the view. Null counts as an
        // empty list.
        textList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        index = 0;
        setText(textList.isEmpty() ? "" : textList.get(0));
    }

    public void startScroll() {
        // Removed first, so a second start never runs two chains at once.
        removeCallbacks(next);
        scrolling = true;
        // With one line or none, nothing is posted. A longer list given afterwards stays still
        // until startScroll is called again.
        if (textList.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Turned off and unposted so the step cannot run after the view has left its window. After
        // reattaching, startScroll must be called again.
        scrolling = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
