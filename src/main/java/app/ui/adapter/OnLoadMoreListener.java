/*
 * Callback BaseRecyclerAdapter fires when binding reaches its load-more threshold.
 */
package app.ui.adapter;

public interface OnLoadMoreListener {
	public void onLoadMore();
}
