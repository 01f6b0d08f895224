/*
 * Maps each chat request to one HTTPCaller get or post, passing arguments as string pairs from
 * params and the reply class with the caller's callback. Non-string arguments are turned into text
 * first. A ChatMsgDM message is flattened into its type, content and image address. The instance
 * is stateless and shared.
 */
package apiimpl;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

import api.ChatApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * ChatApi over HTTP.
 */
public class ChatApiImpl implements ChatApi {
    private static final ChatApiImpl instance = new ChatApiImpl();

    public static ChatApi getInstance() {
        return instance;
    }

    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    @Override
    public void fetchDefaultQuickReplies(RequestDataCallback<QuickReplyListP> callback) {
        // Defaults come from their own path and take no parameters.
        http().get(QuickReplyListP.class, "/api/quick_replies/defaults", null, callback);
    }

    /**
     * The signed-in user's quick replies of one type ("audio", "text").
     */
    @Override
    public void fetchQuickReplies(String type, RequestDataCallback<QuickReplyListP> callback) {
        http().get(QuickReplyListP.class, "/api/quick_replies", params("type", type), callback);
    }

    @Override
    public void fetchQuickReplyPage(String page, RequestDataCallback<QuickReplyListP> callback) {
        // Same path as fetchQuickReplies, but asks for a page instead of a type; the page number
        // is already text.
        http().get(QuickReplyListP.class, "/api/quick_replies", params("page", page), callback);
    }

    /**
     * The emoticons that match the typed text in the given scene.
     */
    @Override
    public void fetchEmoticons(String text, String sceneId, RequestDataCallback<EmoticonListP> callback) {
        http().get(EmoticonListP.class, "/api/emoticons/search", params("keyword", text, "scene_id", sceneId), callback);
    }

    @Override
    public void blockChat(String userId, String status, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/chats/block", params("user_id", userId, "status", status), callback);
    }

    @Override
    public void fetchChatMenus(RequestDataCallback<MenuListP> callback) {
        // No parameters are sent.
        http().get(MenuListP.class, "/api/chats/menus", null, callback);
    }

    @Override
    public void submitChatResult(String type, RequestDataCallback<GeneralResultP> callback) {
        // Posts only the type and expects a GeneralResultP back.
        http().post(GeneralResultP.class, "/api/chats/results", params("type", type), callback);
    }

    /**
     * Gives a quick reply a new remark (its name in the list).
     */
    @Override
    public void setQuickReplyRemark(String id, String remark, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/quick_replies/remark", params("id", id, "remark", remark), callback);
    }

    @Override
    public void fetchChatTopics(String userId, String type, int page, RequestDataCallback<TopicListP> callback) {
        // The page is sent as decimal text, so 2 becomes "2".
        http().get(TopicListP.class, "/api/chats/topics", params("user_id", userId, "type", type, "page", "" + page), callback);
    }

    @Override
    public void fetchChatDetail(String id, String type, RequestDataCallback<Chat> callback) {
        http().get(Chat.class, "/api/chats/detail", params("id", id, "type", type), callback);
    }

    @Override
    public void sendChatAction(String userId, String targetId, String action, String content, RequestDataCallback<BaseProtocol> callback) {
        // Posts both user ids with the action name and its content.
        http().post(BaseProtocol.class, "/api/chats/actions", params("user_id", userId, "target_id", targetId, "action", action, "content", content), callback);
    }

    @Override
    public void fetchChat(String userId, RequestDataCallback<Chat> callback) {
        // Looks up by user id on the base path, whereas fetchChatDetail needs an id and a type on
        // the detail path.
        http().get(Chat.class, "/api/chats", params("user_id", userId), callback);
    }

    @Override
    public void sendChatMessage(ChatMsgDM message, RequestDataCallback<Chat> callback) {
        // A message without an image sends image_url as null; with one, the image's big address is
        // sent.
        http().post(Chat.class, "/api/chats/messages", params("type", message.type, "content", message.content,
                "image_url", message.getImage() == null ? null : message.getImage().getBig_url()), callback);
    }

    @Override
    public void setChatEnabled(String type, boolean enable, RequestDataCallback<GeneralResultP> callback) {
        // enable is sent as "true" or "false".
        http().post(GeneralResultP.class, "/api/chats/settings", params("type", type, "enable", "" + enable), callback);
    }

    @Override
    public void reportInput(int userId, String event, String content, RequestDataCallback<InputReport> callback) {
        // The int user id is sent as text, unlike the string ids in the other methods.
        http().post(InputReport.class, "/api/chats/inputs", params("user_id", "" + userId, "event", event, "content", content), callback);
    }

    /**
     * Deletes one of the signed-in user's quick replies.
     */
    @Override
    public void deleteQuickReply(String id, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/quick_replies/delete", params("id", id), callback);
    }
}
