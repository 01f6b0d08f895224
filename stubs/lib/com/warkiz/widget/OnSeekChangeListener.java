package com.warkiz.widget;

/**
 * Stand-in for com.warkiz.widget.OnSeekChangeListener of indicatorseekbar 2.x (not served).
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
