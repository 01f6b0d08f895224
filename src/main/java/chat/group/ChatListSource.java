/*
 * Holds one group's message list and keeps its view in step with the server. loadMessages replaces
 * the whole list with the server's answer, and send posts one message and appends the server's
 * returned copy. The screen's adapter reads this same list through getChat and getChatCount, so
 * every change is followed by a view callback. setGroupId must be called first, since both
 * requests read groupId.
 */
package chat.group;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Chat;

import java.util.ArrayList;
import java.util.List;

import api.ApiFactory;
import app.presenter.BasePresenter;
import base.BaseView;

/**
 * A group chat's messages as its screen shows them: loaded from the server, and each message the
 * user sends added at the end once the server has it.
 */
public class ChatListSource extends BasePresenter {
    public final ChatView view;
    public final List<Chat> chats = new ArrayList<>();
    public int groupId;

    public ChatListSource(ChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public Chat getChat(int position) {
        // Out-of-range positions give null, for example -1 or chats.size().
        return position >= 0 && position < chats.size() ? chats.get(position) : null;
    }

    public int getChatCount() {
        return chats.size();
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void loadMessages() {
        ApiFactory.getGroupApi().fetchGroupMessages(String.valueOf(groupId), "", new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP answer) {
                // The refresh indicator stops before any check, so it also stops on a failed
                // answer.
                view.setRefreshing(false);
                if (!checkCallbackData(answer, true)) return;
                if (!answer.isSuccess()) {
                    view.showToast(answer.getError_reason());
                    return;
                }
                // A null chat list from the server leaves the list empty, which then shows the
                // empty notice instead of scrolling.
                chats.clear();
                if (answer.getChats() != null) chats.addAll(answer.getChats());
                view.setChatList(chats);
                if (chats.isEmpty()) view.showEmpty();
                else view.scrollToBottom();
            }
        });
    }

    /** Sends a message of the given type (text, audio) to the group on screen. */
    public void send(String type, String content) {
        Chat chat = new Chat();
        chat.type = type;
        chat.content = content;
        chat.group_id = groupId;
        ApiFactory.getGroupApi().sendChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat sent) {
                if (!checkCallbackData(sent, true)) return;
                if (!sent.isSuccess()) {
                    view.showToast(sent.getError_reason());
                    return;
                }
                // Nothing is added before the server confirms, so a failed send leaves the list
                // unchanged and the input uncleared, ready to resend.
                chats.add(sent);
                view.clearInput();
                view.onChatAdded(sent);
            }
        });
    }
}
