package detail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import base.BaseView;

/**
 * One list under a dynamic (its comments or its likes): a page came, a row asks for its menu (long
 * press) or for a reply to it (tap), or was removed or added.
 */
public interface DynamicDetailCallback extends BaseView {
    /** isEmpty: the list has no rows; position -1 for all of it. */
    void onDataLoaded(boolean isEmpty, int position);

    /**
     * position indexes the list's own rows; only comment rows send this.
     */
    void showItemMenu(int position);

    /**
     * A tap on a comment row.
     */
    void replyToItem(int position);

    void onItemRemoved(int position);

    void onCommentAdded(DynamicComment comment);

    void onDynamicUpdated(Dynamic dynamic);

    /**
     * DynamicDetailHelper gives this and the other optional members default bodies to forward to.
     */
    void onShowDynamic(Dynamic dynamic);

    void onLoadFinished(boolean success, int position);

    void onItemUpdated(boolean success, int position);

    /**
     * DynamicDetailHelper.showMessage shows it as a toast.
     */
    void showMessage(String message);

    void onComplete();

    void onReload();
}
