/*
 * Callbacks the presenter uses to open a reply, confirm deletion, report remark updates and toggle
 * the empty state.
 */
package audio.quickreply;

import base.BaseView;

import com.app.model.protocol.bean.QuickReply;

public interface AudioQuickReplyView extends BaseView {

    void openReply(QuickReply reply);
    void showDeleteConfirm(int id, int position);
    void onRemarkUpdated(String message);
    void setEmptyState(boolean isEmpty);
}
