/*
 * Holds the audio quick-reply list and runs its network calls (loading, deleting and updating
 * remarks), reporting results through AudioQuickReplyView. The adapter reads quickReplies
 * directly. replyProtocol also marks a reload: loadQuickReplies nulls its reply list, and the next
 * successful list response then clears quickReplies before appending. As a result, a reload
 * replaces the list rather than extending it.
 */
package audio.quickreply;

import base.BaseView;

import api.ApiFactory;
import api.ChatApi;

import app.presenter.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;

import java.util.ArrayList;
import java.util.List;

public class AudioQuickReplyPresenter extends BasePresenter {

    public AudioQuickReplyView view;
    public ChatApi api;
    public List<QuickReply> quickReplies;
    public QuickReplyListP replyProtocol;

    public AudioQuickReplyPresenter(AudioQuickReplyView view) {
        this.view = view;
        api = ApiFactory.getChatApi();
        quickReplies = new ArrayList<>();
        replyProtocol = new QuickReplyListP();
    }

    /**
     * 回调
     */
    public RequestDataCallback<QuickReplyListP> listCallback = new RequestDataCallback<QuickReplyListP>(false, true, this) {

        @Override
        public void dataCallback(QuickReplyListP replyListP) {
            // Called before any check, so the loading state ends even when the response fails.
            view.requestDataFinish();
            if (!checkCallbackData(replyListP, true)) {
                return;
            }
            if (replyListP.isSuccess()) {
                // After loadQuickReplies this is null, so the old items are dropped. If
                // replyProtocol still holds replies, new items are appended instead.
                if (replyProtocol.getQuick_replies() == null) {
                    quickReplies.clear();
                }
                replyProtocol = replyListP;
                if (replyListP.getQuick_replies() != null) {
                    quickReplies.addAll(replyListP.getQuick_replies());
                }
                view.setEmptyState(quickReplies.isEmpty());
            } else {
                view.showToast(replyListP.getError_reason());
            }
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 获取列表
     */
    public List<QuickReply> getQuickReplies() {
        return quickReplies;
    }

    /**
     * 获取
     */
    public QuickReply getReply(int position) {
        // With 3 items, positions 3 and -1 both return null.
        if (position >= quickReplies.size() || position < 0) {
            return null;
        }
        return quickReplies.get(position);
    }

    public QuickReplyListP getReplyInfo() {
        return replyProtocol;
    }

    /**
     * 删除
     */
    public void deleteReply(int id, final int position) {
        api.deleteQuickReply(String.valueOf(id), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, true)) {
                    return;
                }
                if (baseProtocol.isSuccess()) {
                    // The item is removed locally and the empty state updated first, then the
                    // whole list is reloaded from the server.
                    quickReplies.remove(position);
                    view.setEmptyState(quickReplies.isEmpty());
                    loadQuickReplies();
                }
                // The response's error_reason is toasted whether or not the delete succeeded.
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    /**
     * 获取列表
     */
    public void loadQuickReplies() {
        // Nulling the stored list marks the next listCallback response as a fresh load.
        replyProtocol.setQuick_replies(null);
        api.fetchQuickReplies("audio", listCallback);
    }

    /**
     * 编辑
     */
    public void editReply(QuickReply reply) {
        view.openReply(reply);
    }

    public void confirmDelete(int id, int position) {
        view.showDeleteConfirm(id, position);
    }

    /**
     * 更新备注
     */
    public void updateRemark(int id, String remark) {
        api.setQuickReplyRemark(String.valueOf(id), remark, new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, true)) {
                    return;
                }
                if (baseProtocol.isSuccess()) {
                    // On success the server message goes to onRemarkUpdated instead of a toast.
                    view.onRemarkUpdated(baseProtocol.getError_reason());
                } else {
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }
}
