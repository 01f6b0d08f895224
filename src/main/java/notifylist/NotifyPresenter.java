/*
 * Holds the notifications the screen shows and the paging state of the last answer. It loads pages
 * from the notifications endpoint, replacing the list for page 1 and appending later pages. The
 * reply flow runs in order: reply records the picked notification and opens the input, then
 * sendReply posts a comment built from that record and clears it once the comment went out. accost
 * and openDynamic act on the notification at a row position.
 */
package notifylist;

import api.ApiFactory;

import app.presenter.BasePresenter;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicNotifyListP;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicNotify;

import java.util.ArrayList;
import java.util.List;

import base.BaseView;

/**
 * The signed-in user's dynamic notifications (likes, comments, replies), a page at a time, and
 * the reply to the comment of one of them.
 */
public class NotifyPresenter extends BasePresenter {
    public NotifyView view;
    /**
     * Starts as an empty response, so loadMore before any load reads its default paging. Each
     * accepted page replaces it.
     */
    public DynamicNotifyListP pagedList = new DynamicNotifyListP();
    public List<DynamicNotify> notifies = new ArrayList<>();
    /** The notification whose comment the reply box answers, null when the box is closed. */
    public DynamicNotify replyTarget;

    public NotifyPresenter(NotifyView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public DynamicNotifyListP getPagedList() {
        return pagedList;
    }

    public List<DynamicNotify> getNotifies() {
        return notifies;
    }

    public DynamicNotify getNotify(int position) {
        return notifies.get(position);
    }

    public DynamicNotify getReplyTarget() {
        return replyTarget;
    }

    public void refreshData() {
        load(1);
    }

    public void loadMore() {
        // At the last page no request goes out, but the view is still told that loading ended.
        if (pagedList.isLastPaged()) {
            view.onDataLoaded(notifies.isEmpty());
            return;
        }
        // The next page follows the last one received: with current_page 3, page 4 is requested.
        load(pagedList.getCurrent_page() + 1);
    }

    private void load(final int page) {
        HTTPCaller.Instance().get(DynamicNotifyListP.class, "/api/dynamics/notifications", HTTPCaller.params("page", String.valueOf(page)),
                new RequestDataCallback<DynamicNotifyListP>(false, false, this) {
                    @Override
                    public void dataCallback(DynamicNotifyListP result) {
                        if (checkCallbackData(result, true)) {
                            if (result.getError() == 0) {
                                // Clearing only after page 1 has arrived keeps the old rows on
                                // screen when a refresh is rejected.
                                if (page == 1) notifies.clear();
                                if (result.getNotifies() != null) notifies.addAll(result.getNotifies());
                                pagedList = result;
                            } else {
                                view.showToast(result.getError_reason());
                            }
                        }
                        // Reached whether the answer was accepted, rejected or reported an error,
                        // so the view hears that loading ended each time this callback runs.
                        view.onDataLoaded(notifies.isEmpty());
                    }
                });
    }

    /** The row's reply button: the box opens to answer its comment (or, for a like, its dynamic). */
    public void reply(int position) {
        replyTarget = getNotify(position);
        view.showChatInput();
    }

    /** Sends the reply to the target's comment and its author; the box closes when it went out. */
    public void sendReply(String content) {
        // Captured so the callback works on the notification this reply was sent for, even if
        // reply picks another row while the request runs.
        final DynamicNotify target = replyTarget;
        HTTPCaller.Instance().post(DynamicComment.class, "/api/dynamic_comments", HTTPCaller.params(
                "dynamic_id", String.valueOf(target.getDynamic_id()), "content", content,
                "reply_id", String.valueOf(target.getComment_id()), "to_user_id", String.valueOf(target.getUser_id())),
                new RequestDataCallback<DynamicComment>(false, false, this) {
                    @Override
                    public void dataCallback(DynamicComment result) {
                        if (!checkCallbackData(result, true)) return;
                        if (result.getError() != 0) {
                            view.showToast(result.getError_reason());
                            return;
                        }
                        view.showToast("回复成功");
                        // Cleared only while it is still the same notification, so a target picked
                        // during the request is kept.
                        if (replyTarget == target) replyTarget = null;
                        view.hideChatInput();
                    }
                });
    }

    /** Greets the one the notification is from. */
    public void accost(final int position) {
        ApiFactory.getChatApi().sendChatAction(String.valueOf(getNotify(position).getUser_id()), "", "accost", "",
                new RequestDataCallback<BaseProtocol>(false, false, this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (checkCallbackData(result, true)) {
                            if (result.getError() == 0) {
                                // Passes true with the row position so the view animates that row.
                                view.playAccostAnimation(true, position);
                            } else {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }

    /** Opens the dynamic the notification is about. */
    public void openDynamic(int position) {
        getRouter().openDynamicDetail(String.valueOf(getNotify(position).getDynamic_id()));
    }
}
