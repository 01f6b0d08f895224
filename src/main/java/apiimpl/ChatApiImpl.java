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
 * ChatApi over HTTP. Where a first-commit caller uses a method for a purpose its name does not say,
 * the note on the method gives that purpose; the path is named after it.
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
    public void fetchDefaultQuickReplies(RequestDataCallback<QuickReplyListP> data) {
        http().get(QuickReplyListP.class, "/api/quick_replies/defaults", null, data);
    }

    /**
     * The signed-in user's quick replies of one type ("audio", "text").
     */
    @Override
    public void fetchQuickReplies(String type, RequestDataCallback<QuickReplyListP> data) {
        http().get(QuickReplyListP.class, "/api/quick_replies", params("type", type), data);
    }

    @Override
    public void deleteChatMessage(String page, RequestDataCallback<QuickReplyListP> data) {
        http().get(QuickReplyListP.class, "/api/quick_replies", params("page", page), data);
    }

    /**
     * The emoticons that match the typed text in the given scene.
     */
    @Override
    public void fetchEmoticons(String text, String sceneId, RequestDataCallback<EmoticonListP> data) {
        http().get(EmoticonListP.class, "/api/emoticons/search", params("keyword", text, "scene_id", sceneId), data);
    }

    @Override
    public void blockChat(String level, String p1, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/chats/block", params("user_id", level, "status", p1), data);
    }

    @Override
    public void fetchChatMenus(RequestDataCallback<MenuListP> data) {
        http().get(MenuListP.class, "/api/chats/menus", null, data);
    }

    @Override
    public void submitChatResult(String type, RequestDataCallback<GeneralResultP> data) {
        http().post(GeneralResultP.class, "/api/chats/results", params("type", type), data);
    }

    /**
     * Gives a quick reply a new remark (its name in the list).
     */
    @Override
    public void markChatRead(String id, String remark, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/quick_replies/remark", params("id", id, "remark", remark), data);
    }

    @Override
    public void fetchChatTopics(String callId, String reason, int p2, RequestDataCallback<TopicListP> data) {
        http().get(TopicListP.class, "/api/chats/topics", params("user_id", callId, "type", reason, "page", "" + p2), data);
    }

    @Override
    public void fetchChatDetail(String callId, String reason, RequestDataCallback<Chat> data) {
        http().get(Chat.class, "/api/chats/detail", params("id", callId, "type", reason), data);
    }

    @Override
    public void sendChatAction(String callId, String callId2, String p2, String p3, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/chats/actions", params("user_id", callId, "target_id", callId2, "action", p2, "content", p3), data);
    }

    @Override
    public void fetchChat(String callId, RequestDataCallback<Chat> data) {
        http().get(Chat.class, "/api/chats", params("user_id", callId), data);
    }

    @Override
    public void sendChatMessage(ChatMsgDM message, RequestDataCallback<Chat> data) {
        http().post(Chat.class, "/api/chats/messages", params("type", message.type, "content", message.content,
                "image_url", message.getImage() == null ? null : message.getImage().getBig_url()), data);
    }

    @Override
    public void setChatEnabled(String level, boolean enable, RequestDataCallback<GeneralResultP> data) {
        http().post(GeneralResultP.class, "/api/chats/settings", params("type", level, "enable", "" + enable), data);
    }

    @Override
    public void reportInput(int p1, String sEvent, String data, RequestDataCallback<InputReport> p4) {
        http().post(InputReport.class, "/api/chats/inputs", params("user_id", "" + p1, "event", sEvent, "content", data), p4);
    }

    /**
     * Deletes one of the signed-in user's quick replies.
     */
    @Override
    public void deleteConversation(String id, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/quick_replies/delete", params("id", id), data);
    }
}
