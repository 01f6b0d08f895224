/*
 * A fragment that shows one dynamic's paged list of either comments or likes: `type` equal to
 * `commentType` means comments, and any other value means likes. `setup()` creates the presenter,
 * stores the type and listener, and starts the first load. The presenter answers through
 * `onDataLoaded`, which updates the empty view, closes the load-more state, builds the adapter
 * lazily and reports the count. Taps on rows and removed rows are passed to the `CommentListener`,
 * and `onCommentAdded` and `onDynamicUpdated` keep the presenter's data and the reported count in
 * step.
 */
package c.m.dynamicdetail;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.BasePresenter;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.views.WGridLayoutManager;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import detail.ActivityTracker;
import detail.ChatListSource;
import detail.DynamicDetailCallback;
import detail.DynamicDetailHelper;

/**
 * 动态列表fragment
 */
public class CMMDynamicDetailList extends BaseFragment implements DynamicDetailCallback  {
    public ActivityTracker adapter;
    public RecyclerView recyclerView;
    public ChatListSource presenter;
    public CommentListener listener;
    /**
     * The value of `type` that selects the comment list; loading, paging, counting and adapter
     * building all branch on `type == commentType`, while `showItemMenu` and `replyToItem` compare
     * with the literal 1, which equals this initial value.
     */
    public int commentType = 1;

    public int type = 1;// 1为评论，其他为点赞


    /**
     * Creates the presenter on first call and returns the same instance afterwards, so `setup`,
     * `onCommentAdded` and `onDynamicUpdated` call it first to make sure a presenter exists before
     * using it.
     */
    @Override
    public BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new ChatListSource(this);
        }
        return this.presenter;
    }

    /**
     * `type` must be stored before `loadData()`, which picks `loadComments` or `loadLikes` from
     * it. The presenter gets the dynamic id and type before the request goes out.
     */
    public void setup(int type, String dynamicId, CommentListener commentListener) {
        getPresenter();
        this.type = type;
        this.listener = commentListener;
        presenter.setDynamicId(dynamicId);
        presenter.setType(type);
        loadData();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base class's `onCreateContent` runs, and the refresh layout
        // is then looked up in it: pull-to-refresh is off and only load-more is enabled.
        setContentView(R.layout.cmm_fragment_dynamic_comment);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        initRecyclerView();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // Each time a likes list becomes visible it reloads, while a comments list loads only
        // through `setup` and `onReload`.
        if (visible && this.type != this.commentType) {
            loadData();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();

    }

    @Override
    public void onDataLoaded(boolean isEmpty, int position) {
        setVisibility(R.id.rl_empty, isEmpty);
        if (type == commentType) {
            // The end-of-list state comes from whichever pager matches the list type, so the
            // load-more footer stops once that pager reports its last page.
            requestDataFinish(presenter.getCommentPager().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikePager().isLastPaged());
        }
        // The adapter is built on the first load, so it gets the type that was set at that point;
        // a later type change does not rebuild it. setup() loads before the page's view exists, so
        // a load that comes first leaves the adapter to initRecyclerView.
        if (this.adapter == null && recyclerView != null) {
            recyclerView.setAdapter(this.adapter = new ActivityTracker(getContext(), presenter, type));
        }
        // The count is reported on every load, even before an adapter exists.
        updateCount();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Looks up the row in the list that matches `type` and forwards it to `onCommentClicked`. Any
     * exception from the lookup or from the listener is caught and dropped, so nothing is reported
     * in that case.
     */
    @Override
    public void showItemMenu(int position) {
        try {
            if (this.listener != null) {
                if (type == 1) {
                    this.listener.onCommentClicked(
                            this.presenter.getCommentItems().get(position), position);
                } else {
                    this.listener.onCommentClicked(
                            this.presenter.getLikeItems().get(position), position);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Same lookup as `showItemMenu`, but it reports through `onCommentChanged`, and only when a
     * listener is set.
     */
    @Override
    public void replyToItem(int position) {
        if (this.listener != null) {
            try {
                if (type == 1) {
                    this.listener.onCommentChanged(
                            this.presenter.getCommentItems().get(position), position);
                } else {
                    this.listener.onCommentChanged(
                            this.presenter.getLikeItems().get(position), position);
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onItemRemoved(int position) {
        // Only the comment list is edited here, and only for a position from 0 to size−1: with 3
        // comments, position 3 or −1 leaves the list untouched.
        if (position < presenter.getCommentItems().size() && position >= 0) {
            presenter.getCommentItems().remove(position);
            this.adapter.notifyItemRemoved(position);
            if (listener != null && presenter.getDynamic() != null) {
                // The reported count is taken from the dynamic's comment_num, so it depends on
                // that field having been updated elsewhere; an empty one falls back to the pager.
                listener.onCountChanged(TextUtils.isEmpty(presenter.getDynamic().getComment_num()) ? presenter.getCommentPager().getNum() :
                        Integer.parseInt(presenter.getDynamic().getComment_num()), type);
            }
        }
    }

    @Override
    public void onCommentAdded(DynamicComment comment) {
        // The empty view is hidden before the insert, so a list that was empty shows its first
        // comment at once.
        setVisibility(R.id.rl_empty, false);
        getPresenter();
        presenter.addComment(comment);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // Scrolls to the newest row, which sits at the end: with 5 comments it goes to position 4.
        if (presenter.getCommentItems().size() > 0 && this.recyclerView != null) {
            this.recyclerView.scrollToPosition(presenter.getCommentItems().size() - 1);
        }
        updateCount();
    }

    @Override
    public void onDynamicUpdated(Dynamic dynamic) {
        getPresenter();
        // This dynamic is the source that `updateCount` and `onItemRemoved` read `comment_num` and
        // `like_num` from.
        this.presenter.setDynamic(dynamic);
    }

    // 以下方法交由接口的默认实现处理
    @Override
    public void onShowDynamic(Dynamic dynamic) {
        DynamicDetailHelper.onShowDynamic(this, dynamic);
    }

    @Override
    public void onLoadFinished(boolean success, int position) {
        DynamicDetailHelper.onLoadFinished(this, success, position);
    }

    @Override
    public void onItemUpdated(boolean success, int position) {
        DynamicDetailHelper.onItemUpdated(this, success, position);
    }

    @Override
    public void showMessage(String message) {
        DynamicDetailHelper.showMessage(this, message);
    }

    @Override
    public void onComplete() {
        DynamicDetailHelper.onComplete(this);
    }

    @Override
    public void onReload() {
        // A reload fetches the first page again and reports the count straight away from whatever
        // data is on hand.
        loadData();
        updateCount();
    }

    public void initRecyclerView() {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.recyclerView.setItemAnimator(itemAnimator);
        // A grid with one column, which gives a single vertical list.
        this.recyclerView.setLayoutManager(new WGridLayoutManager(getContext(), 1));
        // A first load that came before this view was built gets its adapter here.
        if (this.adapter == null && (type == commentType ? presenter.getCommentPager() : presenter.getLikePager()).getCurrent_page() > 0) {
            this.recyclerView.setAdapter(this.adapter = new ActivityTracker(getContext(), presenter, type));
        }
    }

    public interface CommentListener {
        void onCommentChanged(DynamicComment comment, int position);

        void onCountChanged(int count, int type);

        void onCommentClicked(DynamicComment comment, int position);
    }

    /**
     * Reports the stored number in preference to the pager's number: with `comment_num` "12" the
     * listener gets 12 and the pager is not read, and only a missing dynamic or an empty field
     * uses the pager's `getNum()`.
     */
    public void updateCount() {
        if (listener != null) {
            int count;
            if (type == commentType) {
                Dynamic dynamic = presenter.getDynamic();
                // Comments fall back to the pager when the dynamic is missing or comment_num is
                // empty; likes do the same with like_num.
                if (dynamic == null || TextUtils.isEmpty(dynamic.getComment_num())) {
                    count = presenter.getCommentPager().getNum();
                } else {
                    count = Integer.parseInt(dynamic.getComment_num());
                }
            } else {
                count = presenter.getDynamic() == null || TextUtils.isEmpty(presenter.getDynamic().getLike_num()) ? presenter.getLikePager().getNum() :
                        Integer.parseInt(presenter.getDynamic().getLike_num());
            }
            listener.onCountChanged(count, type);
        }
    }

    /**
     * Does nothing until `getPresenter()` has created the presenter, so a visibility change that
     * comes before `setup` starts no request.
     */
    public void loadData() {
        if (presenter == null) {
            return;
        }
        if (type == commentType) {
            presenter.loadComments();
        } else {
            presenter.loadLikes();
        }
    }

    /**
     * Called from `onLoadMore` to fetch the next page of the list chosen by `type`.
     */
    public void loadMoreData() {
        if (type == commentType) {
            presenter.loadMoreComments();
        } else {
            presenter.loadMoreLikes();
        }
    }
}
