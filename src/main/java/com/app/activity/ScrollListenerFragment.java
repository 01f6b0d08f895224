/*
 * Reports vertical scroll start and stop of a RecyclerView to the parent fragment as CustomBus
 * actions 32 and 31, and calls onScrollIdle for subclasses whenever scrolling comes to rest.
 */
package com.app.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.CustomBus;
import com.app.util.MLog;

/**
 * 列表滑动监听空闲状态事件
 */
public class ScrollListenerFragment extends BaseFragment {
    /**
     * True between a start report and the next stop report, so each report is sent once per
     * scroll.
     */
    private boolean isScroll;

    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged (@NonNull RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollIdle();
            }
            //通知停止
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isScroll) {
                isScroll = false;
                sendCustomBus(31);
            }
        }

        @Override
        public void onScrolled (@NonNull RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            // Only a single scroll step of more than 50 pixels vertically counts as a start; for
            // example, dy of 30 then 60 sends 32 on the second step.
            if (Math.abs(dy) > 50 && !isScroll) {
                isScroll = true;
                sendCustomBus(32);
            }
        }
    };

    /**
     * 发送滑动自定义事件给父fragment
     *
     * @param action 31 停止滑动 32 开始滑动
     */
    public void sendCustomBus(int action) {
        CustomBus customBus = new CustomBus(action);
        if (getParentFragment() != null) {
            // The parent must be a BaseFragment, or this cast throws.
            BaseFragment fragment = (BaseFragment) getParentFragment();
            fragment.customBus(customBus);
        } else {
            MLog.d("snn", "sendCustomBus getParentFragment() == null");
        }
    }

    /**
     * 重写滑动空闲监听事件
     */
    public void onScrollIdle () {

    }
}
