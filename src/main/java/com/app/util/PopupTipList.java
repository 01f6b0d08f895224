/*
 * Builds a fresh pop-up on each call: a rounded, dark horizontal row of text entries, one per item
 * the listener supplies, placed at a point on the anchor's window. Any pop-up still showing from
 * an earlier call is dismissed first. The newest pop-up is kept in popupWindow so the entry clicks
 * can close it. The listener decides whether the pop-up shows and receives each click with the
 * entry's index and text; the context position passed to it is always 0.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import menu.TipMenuItem;

/**
 * A small dark pop-up row of menu entries (recall, report, copy...) shown at a point on screen
 * after a long press. A click closes it and reports the entry.
 */
public class PopupTipList {

    public interface PopupListListener {
        List<TipMenuItem> getTipMenuList();

        /** Whether the pop-up may show for this press. */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position, String text);
    }

    public final Context context;
    public PopupWindow popupWindow;

    public PopupTipList(Context context) {
        this.context = context;
    }

    /**
     * Shows the listener's entries with the pop-up's top left at (x, y) on the anchor's window.
     */
    public void showPopupListWindow(final View anchor, float x, float y, final PopupListListener listener) {
        final List<TipMenuItem> items = listener.getTipMenuList();
        // Nothing shows when the listener returns null or no items, or declines; the anchor is
        // passed as both the adapter view and the context view.
        if (items == null || items.isEmpty() || !listener.showPopupList(anchor, anchor, 0)) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(DisplayHelper.dp2px(6));
        row.setBackground(background);
        // Created focusable, so the pop-up takes key input such as back while it shows.
        popupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final String text = items.get(i).getText();
            TextView entry = new TextView(context);
            entry.setText(text);
            entry.setTextColor(Color.WHITE);
            entry.setTextSize(13);
            entry.setPadding(DisplayHelper.dp2px(12), DisplayHelper.dp2px(8), DisplayHelper.dp2px(12), DisplayHelper.dp2px(8));
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // popupWindow is read when the click happens, not captured here; it still
                    // points at this pop-up unless a later call has replaced it.
                    popupWindow.dismiss();
                    listener.onPopupListClick(anchor, 0, position, text);
                }
            });
            row.addView(entry);
        }
        // x and y are truncated toward zero to whole pixels.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, (int) x, (int) y);
    }
}
