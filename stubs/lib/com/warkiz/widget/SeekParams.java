package com.warkiz.widget;

/**
 * Stand-in for com.warkiz.widget.SeekParams of indicatorseekbar 2.x (not served): the state handed
 * to onSeeking.
 */
public class SeekParams {
    public int progress;
    public boolean fromUser;
}
