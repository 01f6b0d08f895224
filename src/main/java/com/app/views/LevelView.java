package com.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Level;

/**
 * A user's or room's level badge: shows "Lv.N", and hides itself when there is no level.
 */
public class LevelView extends AppCompatTextView {

    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(Level level) {
        if (level == null) {
            // Null hides the badge. Any other level shows it again, so a reused view comes back
            // visible.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText("Lv." + level.getLevel());
    }
}
