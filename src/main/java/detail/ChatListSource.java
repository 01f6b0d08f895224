/*
 * Holds the state and server calls behind a dynamic's detail screen and the lists under it. An
 * instance built with the screen's view serves the header: it loads the dynamic into a one-row
 * items list, keeps its comment count current, and forwards like, greeting, follow and black-list
 * changes to that view. An instance built with a list callback pages through comments or likes,
 * chosen by its type, into its own rows and pager. The constructor used decides which of view or
 * callback is set, and each method reports only to one of them.
 */
package detail;

import android.text.TextUtils;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

import base.BaseView;
import dynamiclist.AuthorPresenter;

/**
 * The presenter of a dynamic's detail (the screen names it ChatListSource). For the detail view
 * it loads the dynamic, likes it, greets and follows or black-lists its author, and sends,
 * deletes and reports comments; for one list under it (DynamicDetailCallback) it pages through
 * the comments (type 1) or the likes (type 2).
 */
public class ChatListSource extends AuthorPresenter {
    /**
     * Any other type value selects the likes list, both in clickItem and in the list adapter's row
     * source.
     */
    public static final int TYPE_COMMENT = 1;
    /** The tip over the comments is hidden for good once the user closes it. */
    public static final String COMMENT_TIP_HIDDEN = "dynamic_comment_tip_hidden";

    public DynamicDetailView view;
    public DynamicDetailCallback callback;
    public String dynamicId;
    /**
     * A list presenter shows likes only after setType changes this from its default.
     */
    public int type = TYPE_COMMENT;
    public Dynamic dynamic;
    /** The header rows: the dynamic itself. */
    public List<Dynamic> items = new ArrayList<>();
    /**
     * Each pager is replaced by the latest page's response, so its current page and last-page
     * state come from the server. loadNext reads them to pick the next page.
     */
    public DynamicCommentListP commentPager = new DynamicCommentListP();
    public DynamicCommentListP likePager = new DynamicCommentListP();
    public List<DynamicComment> commentItems = new ArrayList<>();
    public List<DynamicComment> likeItems = new ArrayList<>();

    public ChatListSource(DynamicDetailView view) {
        this.view = view;
    }

    public ChatListSource(DynamicDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public BaseView getView() {
        // Returns whichever of view or callback the constructor set, so base presenter calls reach
        // the one UI this instance serves.
        return view != null ? view : callback;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public Dynamic getItem(int position) {
        return items.get(position);
    }

    public List<Dynamic> getItems() {
        return items;
    }

    public boolean isShowCommentTip() {
        // Stored per user with a default of false, so the tip shows until hideCommentTip stores
        // true for that user.
        return !SPManager.getInstance().getUserIdBoolean(COMMENT_TIP_HIDDEN, false);
    }

    public void hideCommentTip() {
        SPManager.getInstance().putUserIdBoolean(COMMENT_TIP_HIDDEN, true);
    }

    public void loadDetail() {
        HTTPCaller.Instance().get(Dynamic.class, "/api/dynamics/detail", HTTPCaller.params("id", dynamicId),
                new RequestDataCallback<Dynamic>(false, false, this) {
                    @Override
                    public void dataCallback(Dynamic result) {
                        // This runs before the checks, so the screen leaves its loading state even
                        // when the response is missing or carries an error.
                        view.requestDataFinish();
                        if (!checkCallbackData(result, true)) return;
                        // A server error means the dynamic can't be shown: the reason is toasted
                        // and the screen closes instead of drawing an empty header.
                        if (result.getError() != 0) {
                            view.showToast(result.getError_reason());
                            view.onBack();
                            return;
                        }
                        dynamic = result;
                        // items ends up holding just this one dynamic, which is the single header
                        // row the detail adapter binds.
                        items.clear();
                        items.add(result);
                        view.setDynamic(result);
                        view.onDynamicUpdated(result);
                        view.onDataChanged(true, -1);
                    }
                });
    }

    /** Puts the dynamic as the header shows it again, after another screen changed it. */
    public void refreshLocalData() {
        items.clear();
        // With no dynamic loaded yet, the header list stays empty.
        if (dynamic != null) items.add(dynamic);
    }

    /** Leaves the dynamic as it is now with the navigator, for the lists that show it. */
    public void syncResult() {
        if (dynamic != null) {
            // The navigator receives the id as a string along with the current dynamic.
            getRouter().onDynamicUpdated(String.valueOf(dynamic.getId()), dynamic);
        }
    }

    public void like(int position) {
        toggleLike(getItem(position), position);
    }

    public void accost(int position) {
        accost(getItem(position), position);
    }

    /** Opens the report screen for the dynamic's author. */
    public void report() {
        // Reads the author from the loaded dynamic, so it expects loadDetail or setDynamic to have
        // run.
        getRouter().openReport(dynamic.getUser().getId());
    }

    public void reportComment(DynamicComment comment) {
        getRouter().openReport(comment.getUser_id());
    }

    /** A comment on the dynamic, or (with the ids) a reply to a comment and its author. */
    public void sendComment(String toUserId, String commentId, String content) {
        // On success the local comment count grows by one before the view hears of the new
        // comment, so a header redraw shows the new count.
        HTTPCaller.Instance().post(DynamicComment.class, "/api/dynamic_comments", HTTPCaller.params("dynamic_id", dynamicId,
                "content", content, "reply_id", commentId, "to_user_id", toUserId),
                new RequestDataCallback<DynamicComment>(false, false, this) {
                    @Override
                    public void dataCallback(DynamicComment result) {
                        if (!checkCallbackData(result, true)) return;
                        if (result.getError() != 0) {
                            view.showToast(result.getError_reason());
                            return;
                        }
                        addCommentCount(1);
                        view.onReplySent(result);
                    }
                });
    }

    /** Deletes the comment, which is at position in the comments list. */
    public void deleteComment(int commentId, final int position) {
        HTTPCaller.Instance().post(BaseProtocol.class, "/api/dynamic_comments/delete", HTTPCaller.params("id", String.valueOf(commentId)),
                new RequestDataCallback<BaseProtocol>(false, false, this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (!checkCallbackData(result, true)) return;
                        // The server's reason is shown whether or not the delete succeeded. Only a
                        // zero error code lowers the count and removes the row.
                        view.showToast(result.getError_reason());
                        if (result.getError() == 0) {
                            addCommentCount(-1);
                            view.onCommentDeleted(position);
                        }
                    }
                });
    }

    private void addCommentCount(int delta) {
        // The count is kept as a string, and an empty one is left alone. The new value is clamped
        // at zero: 3 with -1 gives 2, and 0 with -1 stays 0.
        if (dynamic != null && !TextUtils.isEmpty(dynamic.getComment_num())) {
            dynamic.setComment_num(String.valueOf(Math.max(0, Integer.parseInt(dynamic.getComment_num()) + delta)));
        }
    }

    /** The header's long press on the text. */
    public void copyContent() {
        if (dynamic != null) view.showCopyMenu(dynamic.getContent());
    }

    /** The header's comment button. */
    public void commentDynamic(int position) {
        view.onEmptyReply(position);
    }

    @Override
    public void onAuthorChanged(int userId, boolean following, boolean blacking) {
        // The author's flags change in place on the loaded dynamic, then the whole header redraws
        // (position -1).
        dynamic.getUser().setFollowing(following);
        dynamic.getUser().setBlacking(blacking);
        view.onDataChanged(true, -1);
    }

    @Override
    public void onLikeChanged(Dynamic dynamic, int position) {
        // A new like gets the view's like feedback at that row, while an unlike just redraws it.
        // Either way the likes list is marked stale, since its rows changed.
        if (dynamic.isIs_like()) {
            view.onLikeChanged(true, position);
        } else {
            view.onDataChanged(true, position);
        }
        view.onListRefresh();
    }

    @Override
    public void onAccosted(int position) {
        view.onAccostChanged(true, position);
    }

    // The list side.

    public DynamicCommentListP getCommentPager() {
        return commentPager;
    }

    public DynamicCommentListP getLikePager() {
        return likePager;
    }

    public List<DynamicComment> getCommentItems() {
        return commentItems;
    }

    public List<DynamicComment> getLikeItems() {
        return likeItems;
    }

    /** A comment just sent goes to the end of the comments list. */
    public void addComment(DynamicComment comment) {
        commentItems.add(comment);
        // The pager's num rises with it, so the count stays in step with the appended row.
        commentPager.setNum(commentPager.getNum() + 1);
    }

    public void loadComments() {
        // Comments are looked up by dynamic_id and likes by id. Both start at page 1, which
        // replaces the rows.
        loadPage("/api/dynamic_comments", "dynamic_id", 1, true);
    }

    public void loadMoreComments() {
        loadNext("/api/dynamic_comments", "dynamic_id", commentPager, true);
    }

    public void loadLikes() {
        loadPage("/api/dynamics/likes", "id", 1, false);
    }

    public void loadMoreLikes() {
        loadNext("/api/dynamics/likes", "id", likePager, false);
    }

    private void loadNext(String path, String idKey, DynamicCommentListP pager, boolean comments) {
        if (pager.isLastPaged()) {
            // On the last page no request goes out, but the callback still hears, so the list can
            // end its load-more state. isEmpty reflects the rows already held.
            callback.onDataLoaded((comments ? commentItems : likeItems).isEmpty(), -1);
            return;
        }
        loadPage(path, idKey, pager.getCurrent_page() + 1, comments);
    }

    private void loadPage(String path, String idKey, final int page, final boolean comments) {
        HTTPCaller.Instance().get(DynamicCommentListP.class, path, HTTPCaller.params(idKey, dynamicId, "page", String.valueOf(page)),
                new RequestDataCallback<DynamicCommentListP>(false, false, this) {
                    @Override
                    public void dataCallback(DynamicCommentListP result) {
                        List<DynamicComment> rows = comments ? commentItems : likeItems;
                        if (checkCallbackData(result, true)) {
                            if (result.getError() == 0) {
                                // Page 1 replaces the rows and later pages append. Loading page 1
                                // with 20 rows after 35 were shown leaves 20.
                                if (page == 1) rows.clear();
                                if (result.getComments() != null) rows.addAll(result.getComments());
                                if (comments) {
                                    commentPager = result;
                                } else {
                                    likePager = result;
                                }
                            } else {
                                // On an error code the rows and the pager stay as they were.
                                callback.showMessage(result.getError_reason());
                            }
                        }
                        // Reached on success, on an error code and on missing data alike, so the
                        // list leaves its loading state in each case.
                        callback.onDataLoaded(rows.isEmpty(), -1);
                    }
                });
    }

    /** A tap on a row of the list. */
    public void clickItem(int position) {
        if (type == TYPE_COMMENT) {
            // Comment rows ask the list to reply to them; like rows open the liker's profile,
            // taken from likeItems at that position.
            callback.replyToItem(position);
        } else {
            getRouter().openUserDetail(likeItems.get(position).getUser_id());
        }
    }

    /** A long press on a comment: its menu. */
    public void longClickItem(int position) {
        // Only comment rows set a long-press handler in the list adapter, so the positions seen
        // here are comment positions.
        callback.showItemMenu(position);
    }
}
