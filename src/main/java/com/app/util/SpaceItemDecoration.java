package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a gap of space pixels below and to the right of every item, with an extra top gap above
 * the first item and an extra bottom gap below the last one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;
    public int firstTop;
    public int lastBottom;

    public SpaceItemDecoration(int space, int firstTop, int lastBottom) {
        this.space = space;
        this.firstTop = firstTop;
        this.lastBottom = lastBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // space goes to the right of and below every item. firstTop is added only above adapter
        // position 0, and lastBottom only below position count - 1.
        outRect.set(0, position == 0 ? firstTop : 0, space, space + (position == count - 1 ? lastBottom : 0));
    }
}
