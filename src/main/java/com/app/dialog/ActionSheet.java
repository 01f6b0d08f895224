package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.core.R;

import java.util.List;

import app.ui.descriptor.ActionItem;

/**
 * A sheet of actions at the bottom of the screen, one row per item (its title, then its hint);
 * a row closes the sheet and goes to the listener with its position and item.
 */
public class ActionSheet extends BaseDialog {
    public interface OnItemClickListener {
        void onItemClick(int position, ActionItem item);
    }

    public List<ActionItem> items;
    public OnItemClickListener onItemClickListener;

    public ActionSheet(Context context, List<ActionItem> items) {
        super(context);
        this.items = items;
        // Full width replaces BaseDialog's WRAP_CONTENT. It is set here so it is in place before
        // onCreate sizes the window.
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_action_sheet;
    }

    @Override
    public void initViews() {
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
        LinearLayout container = findViewById(R.id.ll_action_items);
        // items must not be null by the time the dialog is created. An empty list gives an empty
        // sheet.
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final ActionItem item = items.get(i);
            TextView row = new TextView(getContext());
            // The hint is appended straight after the title with no separator. A null hint shows
            // the title alone.
            row.setText(item.getHint() == null ? item.getTitle() : item.getTitle() + item.getHint());
            row.setGravity(Gravity.CENTER);
            // Padding is in pixels, not dp, so the row height varies with screen density.
            row.setPadding(0, 36, 0, 36);
            // The item's int is the row's text colour resource; -1 keeps the default colour.
            if (item.getWidth() > 0) row.setTextColor(ContextCompat.getColor(getContext(), item.getWidth()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs.
                    dismiss();
                    if (onItemClickListener != null) onItemClickListener.onItemClick(position, item);
                }
            });
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
