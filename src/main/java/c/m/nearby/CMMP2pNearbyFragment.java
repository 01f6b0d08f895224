/*
 * Loads a paged user list from one address through P2pRecommendPresenter and shows it in a
 * two-column grid. The address is fixed when the presenter is first created: it is the tab's URL,
 * or NEARBY_URL when no tab was given. The first page loads on first display and later pages load
 * on load-more. Each answer toggles the empty notice and tells the refresh layout whether paging
 * is over.
 */
package c.m.nearby;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.presenter.BasePresenter;
import c.m.p2pvideo.R;
import userlist.P2pRecommendAdapter;
import userlist.P2pRecommendPresenter;
import userlist.P2pRecommendView;

/**
 * The "nearby" tab of the video-dating home: a two-column grid of the users near the viewer, read
 * from the tab's address, paged; a tap opens the user's link.
 */
public class CMMP2pNearbyFragment extends BaseFragment implements P2pRecommendView {
    /** The address read when the fragment has no tab (the home's fixed fallback tabs). */
    public static final String NEARBY_URL = "/api/user_search/nearby";

    public P2pRecommendPresenter presenter;
    public RecyclerView recyclerView;
    public P2pRecommendAdapter adapter;
    public TabMenu tabMenu;

    public CMMP2pNearbyFragment() {
    }

    public CMMP2pNearbyFragment(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new P2pRecommendPresenter(this);
            // The address is set only here, so a tab given after the presenter exists has no
            // effect.
            presenter.setApiUrl(tabMenu != null ? tabMenu.getUrl() : NEARBY_URL);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call, and the refresh layout is then looked up in it.
        // Pull-to-refresh is turned off, which leaves only load-more.
        setContentView(R.layout.cmm_fragment_p2p_recommend);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 2));
        adapter = new P2pRecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        refreshData();
    }

    public void refreshData() {
        showProgress();
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onUserListLoaded(boolean empty) {
        setVisibility(R.id.tv_empty, empty);
        // Passes on whether the last page has been reached, as the presenter's list answer reports
        // it. The adapter check guards against an answer that arrives before the views exist.
        requestDataFinish(presenter.getUserListP().isLastPaged());
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        User user = presenter.getUser(position);
        // Tapping a user without a click link does nothing.
        if (user != null && !TextUtils.isEmpty(user.getClick_url())) {
            presenter.getRouter().openUrl(user.getClick_url());
        }
    }
}
