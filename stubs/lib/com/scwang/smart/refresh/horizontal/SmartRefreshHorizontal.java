// Stand-in for com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal (com.scwang.smart:
// refresh-layout-horizontal 2.x, built on the android.support kernel like SmartRefreshLayout, can't
// load beside AndroidX): the refresh layout laid sideways, refresh at the start edge and load-more
// at the end. Like the SmartRefreshLayout stand-in it shows its content and keeps the refresh
// state and listener the callers set; it draws no header or footer and starts no pull gesture.
package com.scwang.smart.refresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SmartRefreshHorizontal extends SmartRefreshLayout {

    public SmartRefreshHorizontal(Context context) {
        super(context);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
