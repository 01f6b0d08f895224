/*
 * Builds a seven-column grid once, in the constructor: one image cell for each emoticon-map entry,
 * then a delete cell as the last cell. Each Emoticon it builds is also kept in the emoticons list,
 * in the same order as the cells. Taps go to the callback, and release clears it.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The emoticon panel: one cell per built-in emoticon and a delete key; taps go to its callback.
 */
public class EmoticonLayout extends GridLayout {

    public interface Callback {
        void onEmoticonPicked(Emoticon emoticon);

        void onDeleteClicked();
    }

    public Callback callback;
    public final List<Emoticon> emoticons = new ArrayList<>();

    public EmoticonLayout(Context context) {
        this(context, null);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        int size = DisplayHelper.dp2px(40);
        // Copying the map into a TreeMap sorts the cells by code string, so their order does not
        // depend on the source map's order.
        for (Map.Entry<String, Integer> entry : new TreeMap<>(EmoticonUtil.getEmoticonMap(context)).entrySet()) {
            final Emoticon emoticon = new Emoticon();
            emoticon.code = entry.getKey();
            emoticon.icon = entry.getValue();
            emoticons.add(emoticon);
            ImageView cell = new ImageView(context);
            cell.setImageResource(emoticon.icon);
            cell.setContentDescription(emoticon.code);
            // The lambda captures this emoticon and reads callback at tap time, so a callback set
            // after construction still receives taps.
            cell.setOnClickListener(v -> {
                if (callback != null) callback.onEmoticonPicked(emoticon);
            });
            addView(cell, new LayoutParams(new ViewGroup.LayoutParams(size, size)));
        }
        // The delete cell comes after the last emoticon, so with 20 emoticons it is cell 21, the
        // last cell of the third row.
        TextView delete = new TextView(context);
        delete.setText("⌫");
        delete.setGravity(Gravity.CENTER);
        delete.setContentDescription("delete");
        delete.setOnClickListener(v -> {
            if (callback != null) callback.onDeleteClicked();
        });
        addView(delete, new LayoutParams(new ViewGroup.LayoutParams(size, size)));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
    }
}
