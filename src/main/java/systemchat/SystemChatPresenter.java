/*
 * Holds one system chat's message list, oldest first, and talks to the server for it. loadMessages
 * replaces the list with the newest page, loadMoreMessages prepends older pages using the oldest
 * id as the cursor, and each send (text, upload, game) appends the message the server returns
 * through added. The adapter reads this same list, so every change here is followed by a notice to
 * the view. setChatId must come before any request, since chat_id is read from the field each
 * time.
 */
package systemchat;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.SystemChatP;
import com.app.model.protocol.bean.User;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.presenter.BasePresenter;
import base.BaseView;
import executor.AppExecutors;
import manager.UserManager;

import static com.app.model.net.HTTPCaller.params;

/**
 * A chat with one of the app's system accounts: its history (oldest first, older pages on
 * demand), and what the user sends there (text, voice, pictures, games), each kept by the server.
 */
public class SystemChatPresenter extends BasePresenter {
    public final BaseRouterActivity view;
    /**
     * Shared with SystemChatAdapter through getMessages, which returns this list itself.
     */
    public final List<ChatMsgDM> messages = new ArrayList<>();
    public int chatId;
    public User targetUser;
    /**
     * Set from each load's answer; false makes loadMoreMessages stop without asking the server.
     */
    public boolean hasMore;

    public SystemChatPresenter(BaseRouterActivity view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public ChatMsgDM getMessage(int position) {
        // Out-of-range positions, -1 included, give null instead of an exception.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public List<ChatMsgDM> getImageMessages() {
        // A fresh list on each call, in chat order, holding only the image messages.
        List<ChatMsgDM> images = new ArrayList<>();
        for (ChatMsgDM message : messages) {
            if (message.isImage()) images.add(message);
        }
        return images;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    private String chat() {
        // An unset id sends "0".
        return String.valueOf(chatId);
    }

    /** Loads who this system chat is with. */
    public void initChat() {
        HTTPCaller.Instance().get(SystemChatP.class, "/api/system_chats", params("chat_id", chat()), new RequestDataCallback<SystemChatP>() {
            @Override
            public void dataCallback(SystemChatP answer) {
                if (!checkCallbackData(answer, true)) return;
                // A success that carries no user is handled as a failure and shows the error
                // reason.
                if (answer.isSuccess() && answer.getUser() != null) {
                    targetUser = answer.getUser();
                    view.onTargetUserLoaded(targetUser);
                } else {
                    view.showToast(answer.getError_reason());
                }
            }
        });
    }

    /** Loads the newest page of messages, replacing what is shown. */
    public void loadMessages(final boolean refresh) {
        HTTPCaller.Instance().get(SystemChatP.class, "/api/system_chats/messages", params("chat_id", chat()), new RequestDataCallback<SystemChatP>() {
            @Override
            public void dataCallback(SystemChatP answer) {
                // Called before any check, so every answer, failed or not, ends the pending
                // request on the view.
                view.requestDataFinish();
                if (!checkCallbackData(answer, true)) return;
                if (!answer.isSuccess()) {
                    view.showToast(answer.getError_reason());
                    return;
                }
                messages.clear();
                // A null page leaves the list empty.
                if (answer.getMessages() != null) messages.addAll(answer.getMessages());
                hasMore = answer.isHas_more();
                view.onDataChanged(refresh, false);
                view.onLoadFinished();
            }
        });
    }

    /** Loads the page before the oldest message shown and puts it in front. */
    public void loadMoreMessages() {
        // With nothing to page from or no older page, the request ends at once without calling the
        // server.
        if (messages.isEmpty() || !hasMore) {
            view.requestDataFinish();
            return;
        }
        // The first and oldest message's id is sent as before_id.
        String before = String.valueOf(messages.get(0).getId());
        HTTPCaller.Instance().get(SystemChatP.class, "/api/system_chats/messages", params("chat_id", chat(), "before_id", before), new RequestDataCallback<SystemChatP>() {
            @Override
            public void dataCallback(SystemChatP answer) {
                view.requestDataFinish();
                // A failed or empty answer just returns, with no toast, leaving the list as it
                // was.
                if (!checkCallbackData(answer, true) || !answer.isSuccess() || answer.getMessages() == null) return;
                // Prepended to keep oldest-first order; e.g. 20 shown plus 10 older makes rows 0-9
                // new and moves the old ones to 10-29.
                messages.addAll(0, answer.getMessages());
                hasMore = answer.isHas_more();
                view.onItemRangeInserted(0, answer.getMessages().size());
            }
        });
    }

    public void sendText(String content) {
        HTTPCaller.Instance().post(SystemChatP.class, "/api/system_chats/messages", params("chat_id", chat(), "type", "text", "content", content), new RequestDataCallback<SystemChatP>() {
            @Override
            public void dataCallback(SystemChatP answer) {
                // The input is cleared only when the server took the message, so a refused text
                // stays in the box.
                if (added(answer)) view.clearInput();
            }
        });
    }

    /** Tells the other side the user is typing, recording ("audio") or picking a picture ("image"). */
    public void sendInputStatus(String type) {
        // No callback is given, so the result is never looked at.
        HTTPCaller.Instance().post(BaseProtocol.class, "/api/system_chats/typing", params("chat_id", chat(), "type", type, "status", "1"), null);
    }

    public void stopInputStatus(String type) {
        HTTPCaller.Instance().post(BaseProtocol.class, "/api/system_chats/typing", params("chat_id", chat(), "type", type, "status", "0"), null);
    }

    /** Sends a voice recording; duration in ms. */
    public void sendAudio(String path, long duration) {
        // Milliseconds become whole seconds, rounded, at least 1: 2400 gives 2, 2500 gives 3, 400
        // gives 1.
        upload(path, "audio", "duration", String.valueOf(Math.max(1, Math.round(duration / 1000.0))));
    }

    public void sendImages(List<LocalMedia> medias) {
        // Each picture is uploaded on its own and added when its answer arrives.
        for (LocalMedia media : medias) {
            // The compressed file is used when there is one, else the original.
            String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
            upload(path, "image", "size", media.getWidth() + "X" + media.getHeight());
        }
    }

    /** Sends a camera photo; size is "WIDTHXHEIGHT". */
    public void sendPhoto(String path, String size) {
        upload(path, "image", "size", size);
    }

    /** Plays a game in the chat: 15 guessing (rock-paper-scissors), 16 dice; the server throws. */
    public void sendGame(int game) {
        HTTPCaller.Instance().post(SystemChatP.class, "/api/system_chats/games", params("chat_id", chat(), "game", String.valueOf(game)), new RequestDataCallback<SystemChatP>() {
            @Override
            public void dataCallback(SystemChatP answer) {
                added(answer);
            }
        });
    }

    /** Calls the system account by video, once it is known. */
    public void startVideoCall() {
        // Does nothing until initChat has loaded the target user.
        if (targetUser != null) {
            UserManager.getInstance().startCall(targetUser, "video", "system_chat");
        }
    }

    private void upload(final String path, final String type, final String key, final String value) {
        // A null path sends nothing and shows nothing.
        if (path == null) return;
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                // The upload call blocks, so it runs on a background thread; its answer is then
                // handed to the main thread, where added changes the list and the view.
                final SystemChatP answer = HTTPCaller.Instance().upload(SystemChatP.class, "/api/system_chats/messages", path,
                        params("chat_id", chat(), "type", type, key, value));
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        added(answer);
                    }
                });
            }
        });
    }

    /** Shows a message the server took; false (and a toast) when it refused or was unreachable. */
    private boolean added(SystemChatP answer) {
        if (!checkCallbackData(answer, true)) return false;
        if (!answer.isSuccess() || answer.getMessage() == null) {
            view.showToast(answer.getError_reason());
            return false;
        }
        // Appended at the end; with 5 messages the new one gets index 5, which is size-1 after the
        // add.
        messages.add(answer.getMessage());
        view.onItemRangeInserted(messages.size() - 1, 1);
        // refresh true asks the screen to scroll to the newest message.
        view.onDataChanged(true, false);
        return true;
    }
}
