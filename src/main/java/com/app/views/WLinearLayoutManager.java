package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

/**
 * A linear layout manager that survives the adapter's data changing under a layout pass: the
 * inconsistency RecyclerView reports then is logged, and the next pass lays out the new data.
 */
public class WLinearLayoutManager extends LinearLayoutManager {

    public WLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * orientation and reverseLayout pass straight to LinearLayoutManager.
     */
    public WLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Catches only IndexOutOfBoundsException, which RecyclerView throws when positions and
            // adapter size disagree. The pass is dropped after logging, and other exceptions
            // propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MLog.e("WLinearLayoutManager", "layout: " + e.getMessage());
        }
    }
}
