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
     * @param callback 回调
     */
    void fetchDefaultQuickReplies(RequestDataCallback<QuickReplyListP> callback);

    /**
     * @param type 类型
     * @param callback 回调
     */
    void fetchQuickReplies(String type, RequestDataCallback<QuickReplyListP> callback);

    /**
     * @param page 页码
     * @param callback 回调
     */
    void fetchQuickReplyPage(String page, RequestDataCallback<QuickReplyListP> callback);

    /**
     * 拉取表情
     * @param text 文字
     * @param sceneId 场景ID
     * @param callback 回调
     */
    void fetchEmoticons(String text, String sceneId, RequestDataCallback<EmoticonListP> callback);

    /**
     * @param userId 用户ID
     * @param status 状态
     * @param callback 回调
     */
    void blockChat(String userId, String status, RequestDataCallback<BaseProtocol> callback);

    /**
     * 拉取聊天菜单
     * @param callback 回调
     */
    void fetchChatMenus(RequestDataCallback<MenuListP> callback);

    /**
     * @param type 类型
     * @param callback 回调
     */
    void submitChatResult(String type, RequestDataCallback<GeneralResultP> callback);

    /**
     * @param id ID
     * @param remark 备注
     * @param callback 回调
     */
    void setQuickReplyRemark(String id, String remark, RequestDataCallback<BaseProtocol> callback);

    /**
     * @param userId 用户ID
     * @param type 类型
     * @param page 页码
     * @param callback 回调
     */
    void fetchChatTopics(String userId, String type, int page, RequestDataCallback<TopicListP> callback);

    /**
     * @param id ID
     * @param type 类型
     * @param callback 回调
     */
    void fetchChatDetail(String id, String type, RequestDataCallback<Chat> callback);

    /**
     * @param userId 用户ID
     * @param callback 回调
     */
    void sendChatAction(String userId, String targetId, String action, String content, RequestDataCallback<BaseProtocol> callback);

    /**
     * @param userId 用户ID
     * @param callback 回调
     */
    void fetchChat(String userId, RequestDataCallback<Chat> callback);

    /**
     * The message comes first, then the callback.
     */
    void sendChatMessage(ChatMsgDM message, RequestDataCallback<Chat> callback);

    /**
     * 设置
     * @param type 类型
     * @param enable 是否启用
     * @param callback 回调
     */
    void setChatEnabled(String type, boolean enable, RequestDataCallback<GeneralResultP> callback);

    /**
     * @param callback 回调
     */
    void reportInput(int userId, String event, String content, RequestDataCallback<InputReport> callback);

    /**
     * Results arrive only as a BaseProtocol, so no conversation object is returned.
     */
    void deleteQuickReply(String id, RequestDataCallback<BaseProtocol> callback);

}
