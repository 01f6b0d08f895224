package c.m.recommend;

import userlist.P2pRecommendAdapter;
import userlist.P2pRecommendPresenter;
import userlist.P2pRecommendView;

import app.presenter.BasePresenter;

import api.BaseApiFactory;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import c.m.p2pvideo.CMMP2pVideoWidget;

import com.app.activity.BaseFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CMMP2pRecommendFragment extends BaseFragment implements P2pRecommendView {

    public P2pRecommendPresenter presenter;

    public RecyclerView recyclerView;
    public P2pRecommendAdapter adapter;
    /**
     * Set by the widget through setRefreshListener. It stays null for fragments built by the
     * no-argument constructor, so those never trigger the guide.
     */
    public CMMP2pVideoWidget.RecommendListener listener;

    /**
     * Null when the no-argument constructor was used. onItemClick then falls back to a fixed API
     * path, and onFirstLoad leaves the presenter's URL unchanged.
     */
    public TabMenu tabMenu;

    public CMMP2pRecommendFragment() {

    }

    public CMMP2pRecommendFragment(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume checks the router for a list that was stored when a user was tapped.
        restoreUserList();
    }

    public void setRefreshListener(CMMP2pVideoWidget.RecommendListener refreshListener) {
        this.listener = refreshListener;
    }

    /**
     * Called by the widget's refresh and by onFirstLoad. It shows progress and then restarts from
     * page one.
     */
    public void refreshData() {
        MLog.i("tovar", "P2pRecommendFragment getFirst");
        showProgress();
        presenter.loadFirstPage();
    }


    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new P2pRecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, and rootView is read only after that
        // call.
        setContentView(c.m.p2pvideo.R.layout.cmm_fragment_p2p_recommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(c.m.p2pvideo.R.id.refreshLayout);
        // This fragment's own pull-to-refresh is turned off. Refresh comes through refreshData
        // from the widget's outer refresh layout.
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) rootView.findViewById(c.m.p2pvideo.R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 2));
        // The adapter is built with presenter, which is used here without a null check.
        adapter = new P2pRecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onFirstLoad() {
        className = "P2pRecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setApiUrl(tabMenu.getUrl());
            // The cached list is used only for the tab marked as selected. Other tabs always
            // fetch.
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) BaseApiFactory.getAppCore().getCachedValue("yuanfen", true);
            }
        }

        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            presenter.setUserListData(userListP);
        } else {
            MLog.e("recommend", "onFirstLoad");
            MLog.i("tovar", "P2pRecommendFragment onFirstLoad");
            refreshData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 监听页面是否可见
     */
    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // Reloads only when the fragment becomes visible and the presenter reports needsRefresh.
        // If rows exist, the list first scrolls back to the top.
        if (presenter != null && presenter.needsRefresh() && visible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            MLog.i("tovar", "P2pRecommendFragment onFragmentVisibleChange");
            presenter.loadFirstPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUserListLoaded(boolean empty) {
        setVisibility(c.m.p2pvideo.R.id.tv_empty, empty);
        // The last-page flag from the presenter's current list is passed on so that load-more can
        // end.
        requestDataFinish(presenter.getUserListP().isLastPaged());
        notifyAdapterChanged();

        // Fires after every load, later pages included. The widget's guideShown flag limits how
        // often it acts.
        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadNextPage();
    }

    public final void restoreUserList() {
        // The cache key is this class's simple name, so every instance of this class shares one
        // entry. The entry is cleared after use so that it is applied only once.
        if (presenter.getRouter().hasUserListCache(this.getClass().getSimpleName())) {
            UserListP data = presenter.getRouter().getUserListCache(this.getClass().getSimpleName());
            if (data != null) {
                presenter.setUserListData(data);
                presenter.getRouter().clearUserListCache(this.getClass().getSimpleName());
            }
        }
    }

    public final void notifyAdapterChanged() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position) {
        User user = presenter.getUser(position);
        if (user == null) return;
        if (TextUtils.isEmpty(user.getClick_url())) return;

        // The users are copied into a new list together with the paging numbers and the tapped
        // index. The tab's URL is attached, or the fixed path when there is no tab. The snapshot
        // is then stored under this class's simple name, which is also saved under
        // "user_list_key".
        if (user.getClick_url().startsWith("app://users/dialog")) {
            UserListP userListP = new UserListP();
            userListP.setCurrent_page(presenter.getUserListP().getCurrent_page());
            userListP.setTotal_page(presenter.getUserListP().getTotal_page());

            List<User> list = new ArrayList<>();
            list.addAll(presenter.getUsers());
            userListP.setUsers(list);
            if (tabMenu != null) {
                userListP.setApiUrl(tabMenu.getUrl());
            } else {
                userListP.setApiUrl("/api/user_search/video_category/1");
            }
            userListP.setSelectIndex(position);

            presenter.getRouter().onUserListLoaded(this.getClass().getSimpleName(), userListP);
            presenter.getRequestApi().saveValue("user_list_key", this.getClass().getSimpleName());
            presenter.getRouter().openGarvaVex();
        } else {
            // Any other non-empty click URL is opened directly by the router.
            presenter.getRouter().openUrl(user.getClick_url());
        }
    }

}
