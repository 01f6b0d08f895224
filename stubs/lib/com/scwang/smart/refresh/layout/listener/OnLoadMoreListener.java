// Stand-in for SmartRefreshLayout's com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
// (refresh-layout-kernel 2.x can't load beside AndroidX): the called members only.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
