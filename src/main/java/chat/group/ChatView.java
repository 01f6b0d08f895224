/*
 * Declares what a group chat screen implements so the code driving it can push list changes (whole
 * list, added, updated or removed chats, ranges, scrolling), input and button state, loading and
 * refresh indicators, prompts, and user, member, television and red packet details. As a BaseView
 * it also gets the network callbacks from BasePresenter.checkCallbackData.
 */
package chat.group;

import base.BaseView;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface ChatView extends BaseView {

    void showPrompt(int code, String title, String message);

    void refreshList();

    void clearInput();

    void showUnread(int unread);

    void showEmpty();

    void setButtonsEnabled(boolean send, boolean canRequest);
    void hideLoading();
    void setChatList(List<Chat> chatList);

    void onChatUpdated(Chat msg);

    void setRefreshing(boolean refreshing);

    void onChatAdded(Chat msg);

    void showMemberInfo(MemberGroup group);

    //用户信息
    void showUserCard(User user);

    void onChatRemoved(Chat chat);

    void appendMessage(ChatMsgDM dm);

    void onUserBanned(User user);

    void notifyRangeChanged(int positionStart, int itemCount);

    void scrollToBottom();

    void showTelevision(Televisions televisions);

    void showUserProfile(User user);

    /**
     * anchor is the view the row's menu is attached to.
     */
    void onItemMenu(int position, View anchor);

    void showRedPacket(RedPacket packet, int status);
}
