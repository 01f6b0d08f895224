/*
 * Keeps one user's dynamics as a paged list for the screen and connects row actions to the
 * requests in AuthorPresenter. refreshList and loadMore both go through load, which clears the
 * list only for page 1, appends the page's feeds and keeps the page as pageInfo to find the next
 * one. Every load answer, whether it succeeds or fails, ends with onDataLoaded, and so do author
 * changes, so the screen redraws from dynamics each time. Row actions look up the dynamic by
 * position and do nothing when it is out of range. Requests send whatever userId holds, which is 0
 * until setUserId is called.
 */
package dynamiclist;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;

import java.util.ArrayList;
import java.util.List;

import base.BaseView;

/**
 * The presenter of one user's dynamics (the screen names it BaseRouterActivity): pages of them,
 * likes, greetings and gifts from a row, opening one, and the follow, report and black-list
 * actions on their author.
 */
public class BaseRouterActivity extends AuthorPresenter {
    public DynamicView view;
    /**
     * Created in the constructor with the same view, for the report and profile actions.
     */
    public ReportPresenter reportPresenter;
    public int userId;
    /** The last page loaded, null before the first. */
    public DynamicListP pageInfo;
    public List<Dynamic> dynamics = new ArrayList<>();

    public BaseRouterActivity(DynamicView view) {
        this.view = view;
        this.reportPresenter = new ReportPresenter(view);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public DynamicListP getPageInfo() {
        return pageInfo;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    /**
     * A position out of range, -1 included, gives null instead of throwing, and every row action
     * depends on that.
     */
    public Dynamic getDynamic(int position) {
        return position >= 0 && position < dynamics.size() ? dynamics.get(position) : null;
    }

    public ReportPresenter getReportPresenter() {
        return reportPresenter;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void refreshList() {
        load(1);
    }

    public void loadMore() {
        // After the last page no request goes out, but the screen is still told the list's state.
        if (pageInfo != null && pageInfo.isLastPaged()) {
            view.onDataLoaded(dynamics.isEmpty(), -1);
            return;
        }
        // For example, after page 3 the next request asks for page 4, and before any page it asks
        // for page 1.
        load(pageInfo == null ? 1 : pageInfo.getCurrent_page() + 1);
    }

    private void load(final int page) {
        HTTPCaller.Instance().get(DynamicListP.class, "/api/dynamics",
                HTTPCaller.params("user_id", String.valueOf(userId), "page", String.valueOf(page)),
                new RequestDataCallback<DynamicListP>(false, false, this) {
                    @Override
                    public void dataCallback(DynamicListP result) {
                        if (checkCallbackData(result, true)) {
                            if (result.getError() == 0) {
                                // A refresh replaces the list, while later pages add to it.
                                if (page == 1) {
                                    dynamics.clear();
                                }
                                if (result.getFeeds() != null) {
                                    dynamics.addAll(result.getFeeds());
                                }
                                // pageInfo moves only on success, so the next loadMore asks again
                                // for a page that failed.
                                pageInfo = result;
                            } else {
                                view.showToast(result.getError_reason());
                            }
                        }
                        // This runs after every answer, also when checkCallbackData rejects it.
                        view.onDataLoaded(dynamics.isEmpty(), -1);
                    }
                });
    }

    /**
     * Takes the copies that other screens (a dynamic's detail) left with the navigator in place of
     * the rows they changed.
     */
    public void updateDynamicList() {
        for (int i = 0; i < dynamics.size(); i++) {
            // Rows are matched by their id as a string, and rows with no copy stay as they are.
            Dynamic changed = getRouter().getDynamic(String.valueOf(dynamics.get(i).getId()));
            if (changed != null) {
                dynamics.set(i, changed);
            }
        }
    }

    public void like(int position) {
        toggleLike(getDynamic(position), position);
    }

    public void accost(int position) {
        accost(getDynamic(position), position);
    }

    /** The row's gift button: the panel opens for its author. */
    public void openGift(int position) {
        if (getDynamic(position) != null) view.showGiftPanel(getDynamic(position));
    }

    /** The row's menu button: the actions on its author. */
    public void openMenu(int position) {
        if (getDynamic(position) != null) view.showActionSheet(getDynamic(position));
    }

    /** Opens the dynamic's detail. */
    public void openDetail(int position) {
        if (getDynamic(position) != null) getRouter().openDynamicDetail(String.valueOf(getDynamic(position).getId()));
    }

    @Override
    public void onAuthorChanged(int userId, boolean following, boolean blacking) {
        // One author can own several rows, so every row of theirs gets the new flags.
        for (Dynamic dynamic : dynamics) {
            if (dynamic.getUser().getId() == userId) {
                dynamic.getUser().setFollowing(following);
                dynamic.getUser().setBlacking(blacking);
            }
        }
        view.onDataLoaded(dynamics.isEmpty(), -1);
    }

    @Override
    public void onLikeChanged(Dynamic dynamic, int position) {
        // toggleLike already updated the row in place, so only its position is passed on.
        view.updateLikeView(true, position);
    }

    @Override
    public void onAccosted(int position) {
        view.updateAccostView(true, position);
    }
}
