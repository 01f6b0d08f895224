package api;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

/**
 * 聊天相关接口
 */
public interface ChatApi {

    /**
     * @param data 回调
     */
    void fetchDefaultQuickReplies(RequestDataCallback<QuickReplyListP> data);

    /**
     * @param page 页码
     * @param data 回调
     */
    void fetchQuickReplies(String page, RequestDataCallback<QuickReplyListP> data);

    /**
     * @param page 页码
     * @param data 回调
     */
    void deleteChatMessage(String page, RequestDataCallback<QuickReplyListP> data);

    /**
     * 拉取表情
     * @param callId 通话ID
     * @param type 类型
     * @param data 回调
     */
    void fetchEmoticons(String callId, String type, RequestDataCallback<EmoticonListP> data);

    /**
     * @param level 等级
     * @param p1 参数1
     * @param data 回调
     */
    void blockChat(String level, String p1, RequestDataCallback<BaseProtocol> data);

    /**
     * 拉取聊天菜单
     * @param data 回调
     */
    void fetchChatMenus(RequestDataCallback<MenuListP> data);

    /**
     * @param type 类型
     * @param data 回调
     */
    void submitChatResult(String type, RequestDataCallback<GeneralResultP> data);

    /**
     * @param callId 通话ID
     * @param curPage 当前页码
     * @param data 回调
     */
    void markChatRead(String callId, String curPage, RequestDataCallback<BaseProtocol> data);

    /**
     * @param callId 通话ID
     * @param reason 原因
     * @param p2 参数2
     * @param data 回调
     */
    void fetchChatTopics(String callId, String reason, int p2, RequestDataCallback<TopicListP> data);

    /**
     * @param callId 通话ID
     * @param reason 原因
     * @param data 回调
     */
    void fetchChatDetail(String callId, String reason, RequestDataCallback<Chat> data);

    /**
     * @param callId 通话ID
     * @param data 回调
     */
    void sendChatAction(String callId, String callId2, String p2, String p3, RequestDataCallback<BaseProtocol> data);

    /**
     * @param callId 通话ID
     * @param data 回调
     */
    void fetchChat(String callId, RequestDataCallback<Chat> data);

    /**
     * The message argument is named data while the callback is p2. The order is message first,
     * then callback.
     */
    void sendChatMessage(ChatMsgDM data, RequestDataCallback<Chat> p2);

    /**
     * 设置
     * @param level 等级
     * @param enable 是否启用
     * @param data 回调
     */
    void setChatEnabled(String level, boolean enable, RequestDataCallback<GeneralResultP> data);

    /**
     * @param p4 回调
     */
    void reportInput(int p1, String sEvent, String data, RequestDataCallback<InputReport> p4);

    /**
     * Results arrive only as a BaseProtocol, so no conversation object is returned.
     */
    void deleteConversation(String callId, RequestDataCallback<BaseProtocol> data);

}
