/*
 * Displays a recommend user list inside a parent fragment and tells that parent whenever a request
 * finishes. The list is a grid or a single column, as the presenter's isGridMode decides. Paging
 * works as in the video widget's recommend fragment, including the list cached under "yuanfen" for
 * a selected tab. The fragment also drives the adapter's playback: a refresh stops it, hiding or
 * pausing the fragment pauses it, and destroy stops it. The presenter can ask for a one-shot SVGA
 * animation on a visible row after an accost.
 */
package c.m.recommend;

import userlist.RecommendAdapter;
import userlist.RecommendPresenter;
import userlist.RecommendView;

import com.opensource.svgaplayer.SVGACallback;

import app.presenter.BasePresenter;

import api.BaseApiFactory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class CMMRecommendFragment extends ScrollListenerFragment implements RecommendView {

    public RecommendPresenter presenter;

    public RecyclerView recyclerView;
    public RecommendAdapter adapter;

    public TabMenu tabMenu;

    /**
     * Comes from the constructor or, when that was not used, from getParentFragment in
     * onCreateContent. requestDataFinish uses it to end the parent's refresh.
     */
    public BaseFragment parentFragment;

    public CMMRecommendFragment() {

    }

    public CMMRecommendFragment(TabMenu tabMenu, BaseFragment parentFragment) {
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }

    /**
     * Requests page one and stops any playback the adapter reports, so no stale item keeps playing
     * while the list reloads.
     */
    public void refreshAll() {
        showProgress();
        presenter.loadFirstPage();
        if (adapter != null && adapter.isPlaying()) {
            adapter.stopPlayback();
        }
    }


    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The no-argument constructor leaves parentFragment null, so it is recovered here by
        // casting the actual parent.
        if (parentFragment == null && getParentFragment() != null) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.cmm_fragment_recommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        WGridLayoutManager layoutManager;
        // The grid has two columns when the presenter is in grid mode and one column otherwise.
        // presenter must already exist at this point.
        layoutManager = new WGridLayoutManager(getActivity(), presenter.isGridMode() ? 2 : 1);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 1 dp item spacing through SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
        adapter = new RecommendAdapter(presenter);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onFirstLoad() {
        className = "RecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setApiUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) BaseApiFactory.getAppCore().getCachedValue("yuanfen", true);
            }
        }

        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            presenter.setUserListData(userListP);
        } else {
            MLog.e("recommend", "onFirstLoad");
            refreshAll();
        }

    }

    @Override
    public void onDestroy() {
        // Playback is stopped after the base teardown, whenever an adapter was created.
        super.onDestroy();
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    /**
     * 监听页面是否可见
     */
    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // Becoming visible reloads only when the presenter reports needsRefresh. If rows exist,
        // the list scrolls to the top first.
        if (presenter != null && presenter.needsRefresh() && visible) {

            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.loadFirstPage();
        }
        // Hiding the fragment pauses playback only if it is currently playing. Showing it does not
        // resume playback.
        if (adapter != null && !visible && adapter.isPlaying()) {
            adapter.pausePlayback();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause asks the adapter to pause, without checking whether it is playing.
        if (adapter != null) {
            adapter.pausePlayback();
        }

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        MLog.d("dalen", "recommend requestDataFinish " + parentFragment);
        // Lets the parent close its own refresh indicator once this list's request ends.
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void onUserListLoaded(boolean empty) {
        setVisibility(R.id.tv_empty, empty);
        requestDataFinish(presenter.getUserListP().isLastPaged());
        notifyAdapterChanged();
    }

    public final void notifyAdapterChanged() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void playAccostAnimation(boolean success, int position) {

        if (recyclerView != null) {
            // findViewByPosition returns null for a row that is not laid out, such as one scrolled
            // off screen, and then no animation plays.
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                // The row layout is expected to contain svga_accost. containerView may be null,
                // which onFinished checks.
                SVGAImageView imageView = (SVGAImageView) itemView.findViewById(R.id.svga_accost);
                AnsenTextView containerView = itemView.findViewById(R.id.iv_svga_container);
                imageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // When the single-loop animation ends, the container is selected and its
                        // background redrawn, but only if it is not already selected.
                        if (containerView != null && !containerView.isSelected()) {
                            containerView.setSelected(true, true);
                        }
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }
                });
                // Plays the asset exactly once, so onFinished runs a single time for each accost.
                imageView.setLoops(1);
                imageView.playAsset("svag_dynamic_accost.svga");
            }

        }
    }

    @Override
    public void onUserClick(User user) {
        // Unlike the video recommend fragment, there is no dialog branch here: every non-empty
        // click URL goes straight to the router.
        if (user == null) return;
        if (TextUtils.isEmpty(user.getClick_url())) return;
        presenter.getRouter().openUrl(user.getClick_url());
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadNextPage();
    }


    /**
     * Tab lists reported by the presenter are ignored by this fragment.
     */
    @Override
    public void onTabsLoaded(List<TabMenu> tabs) {

    }
}
