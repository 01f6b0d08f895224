/*
 * onCreateContent gives the presenter the family id and the charm type, adds the love tab, and
 * wires the love header, the top-three rows and the paged list; onAfterCreate then loads the first
 * page. The presenter answers through the RankingView callbacks: showTabs adds the server's tabs,
 * showUserEmpty shows a user ranking as its top three above the list, and showLoveEmpty shows the
 * love header alone. A tab tap sets its type and reloads from page one.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import java.util.List;

import app.presenter.BasePresenter;
import app.presenter.ImagePresenter;
import app.router.RouteTargetActivity;
import app.ui.adapter.OnLoadMoreListener;
import osb.yzxo.pnckmh.ranking.GjpyLoveRankingHeaderView;
import ranking.RankingAdapter;
import ranking.RankingPresenter;
import ranking.RankingView;

/**
 * The "家族详情" screen for the family id it is opened with: the family's rankings, charm and
 * fortune (the tabs the server gives) with their top three above the list, and the couples' love
 * ranking with its top three.
 */
public class FamilyDetailActivityCMM extends RouteTargetActivity implements RankingView {
    public RankingPresenter presenter;
    public RankingAdapter adapter;
    public GjpyLoveRankingHeaderView loveHeader;
    public LinearLayout tabsView;
    public LinearLayout topThree;
    /**
     * Avatars use the round default icon.
     */
    public final ImagePresenter imagePresenter = new ImagePresenter(R.mipmap.icon_circle_avatar_default);

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_ranking;
    }

    @Override
    public BasePresenter getPresenter() {
        // It is made once; onCreateContent and the click handlers use it without a null check.
        if (presenter == null) {
            presenter = new RankingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        String familyId = getParamStr();
        // The id is parsed only when the parameter is non-empty and all digits, otherwise 0: "123"
        // gives 123, while "" and "-5" give 0. The isEmpty check is needed because isDigitsOnly
        // returns true for "".
        presenter.setFamilyId(TextUtils.isDigitsOnly(familyId) && !TextUtils.isEmpty(familyId) ? Integer.parseInt(familyId) : 0);
        // The first load fetches the charm ranking.
        presenter.setRankingType(RankingPresenter.CHARM_TYPE);
        tabsView = findViewById(R.id.ll_tabs);
        // The love tab goes in first, so tabs from the server are inserted ahead of it.
        addTab(getString(R.string.ranking_love), RankingPresenter.LOVE_TYPE);
        loveHeader = findViewById(R.id.love_ranking_header);
        loveHeader.setPresenter(presenter);
        topThree = findViewById(R.id.ll_top_three);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RankingAdapter(presenter);
        adapter.loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        presenter.loadFirstPage();
    }

    /**
     * A tab for a ranking type, added once; a tap shows that ranking from its first page.
     */
    public void addTab(String title, final String type) {
        // The type is used as the tab's tag, so a type already shown is not added twice, even if
        // the server repeats it or showTabs runs again.
        if (tabsView.findViewWithTag(type) != null) {
            return;
        }
        TextView tab = new TextView(this);
        tab.setTag(type);
        tab.setText(title);
        tab.setPadding(24, 16, 24, 16);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type has to be set before the load, because the load fetches whichever type
                // the presenter holds.
                presenter.setRankingType(type);
                presenter.loadFirstPage();
            }
        });
        // The love tab is appended, and any other tab is inserted just before the last child. With
        // [love], charm goes in at index 0 to give [charm, love], then fortune at index 1 to give
        // [charm, fortune, love].
        tabsView.addView(tab, tabsView.getChildCount() - (RankingPresenter.LOVE_TYPE.equals(type) ? 0 : 1));
    }

    @Override
    public void showTabs(List<TabMenu> tabs) {
        // A null list leaves only the tabs that already exist.
        if (tabs == null) {
            return;
        }
        for (TabMenu tab : tabs) {
            addTab(tab.getTitle(), tab.getCode());
        }
    }

    @Override
    public void showUserEmpty(boolean isShowEmpty) {
        // A user ranking hides the love header and shows the top three together with the list.
        loveHeader.setVisibility(View.GONE);
        showTopThree(presenter.getUsers());
        findViewById(R.id.recyclerview).setVisibility(View.VISIBLE);
        // The empty text follows the flag, while the list itself stays visible.
        findViewById(R.id.tv_empty).setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ranks 1 to 3, which the list leaves out: a row each, hidden when there are fewer users; a
     * tap opens that user's profile as the list's rows do.
     */
    public void showTopThree(List<User> users) {
        // The layout needs at least three child rows, and users must not be null.
        topThree.setVisibility(View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            View row = topThree.getChildAt(i);
            // With two users, rows 0 and 1 are shown and row 2 is hidden.
            row.setVisibility(i < users.size() ? View.VISIBLE : View.GONE);
            if (i >= users.size()) {
                continue;
            }
            final User user = users.get(i);
            ((TextView) row.findViewById(R.id.tv_num)).setText(String.valueOf(i + 1));
            ((TextView) row.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            ((TextView) row.findViewById(R.id.tv_contribution)).setText(user.getRank_value_text());
            imagePresenter.displayImageWithDefault(user.getAvatar_url(), (ImageView) row.findViewById(R.id.iv_avatar));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's listener holds its own user.
                    presenter.getRouter().openUserDetail(user.getId());
                }
            });
        }
    }

    @Override
    public void showLoveEmpty(boolean isShowEmpty) {
        // The love ranking replaces both the list and the top-three rows with the header.
        findViewById(R.id.recyclerview).setVisibility(View.GONE);
        topThree.setVisibility(View.GONE);
        loveHeader.setVisibility(View.VISIBLE);
        loveHeader.setData(presenter.getLoves());
        // The header shows three couples: the next page is asked for while it has fewer.
        if (!isShowEmpty && presenter.getLoves().size() < 3 && !presenter.getLoveList().isLastPaged()) {
            presenter.loadMore();
        }
        // The empty text follows the flag in this mode as well.
        findViewById(R.id.tv_empty).setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
    }
}
