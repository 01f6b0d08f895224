// Stand-in for SmartRefreshLayout's com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
// (refresh-layout-kernel 2.x can't load beside AndroidX): the called members only.
package com.scwang.smart.refresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
