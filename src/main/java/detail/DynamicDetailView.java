package detail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import base.BaseView;

/**
 * The dynamic detail screen: the dynamic came or changed, a like, greeting, comment, reply or
 * deletion went through, and the long-press and comment buttons of its header.
 */
public interface DynamicDetailView extends BaseView {
    /**
     * On each load this comes before onDynamicUpdated and onDataChanged.
     */
    void setDynamic(Dynamic dynamic);

    /** position -1 or -2: the whole header changed; else that row. */
    void onDataChanged(boolean success, int position);

    /**
     * position is the header row that was liked.
     */
    void onLikeChanged(boolean success, int position);

    void onDynamicUpdated(Dynamic dynamic);

    /** The likes list is out of date. */
    void onListRefresh();

    /** The comment at position (of the comments list) was deleted. */
    void onCommentDeleted(int position);

    void onReplySent(DynamicComment comment);

    void onAccostChanged(boolean success, int position);

    void showCopyMenu(String content);

    /** The header's comment button: a comment to the dynamic itself. */
    void onEmptyReply(int position);

    /** The dynamic can't be shown (it is gone). */
    void onBack();

    /**
     * Does nothing by default; override it only where a row needs redrawing.
     */
    default void onItemChanged(int position) {
    }
}
