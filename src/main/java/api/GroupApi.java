package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

/**
 * Read and write operations for chats and group chats. All results except those of deleteChat
 * arrive through a callback.
 */
public interface GroupApi {
    /**
     * The members of group id ranked by the given ranking type, a page at a time.
     */
    void fetchMemberRanking(int id, String rankingType, UserListP protocol, RequestDataCallback<UserListP> callback);

    /**
     * The Chat passed in is the request, and a Chat is also what the callback receives.
     */
    void sendChat(Chat protocol, RequestDataCallback<Chat> callback);

    /**
     * Takes a numeric group id, like fetchMemberRanking, together with its own paging protocol.
     */
    void fetchLoveList(int id, LoveListP protocol, RequestDataCallback<LoveListP> callback);

    /**
     * Shares its Forbidden result type with fetchMuteStatus. Both are keyed by group and
     * user.
     */
    void fetchForbiddenStatus(String groupId, String userId, RequestDataCallback<Forbidden> callback);

    void submitReport(String content, String reason, RequestDataCallback<BaseProtocol> callback);

    void fetchGroupChat(String groupId, String type, RequestDataCallback<GroupChat> callback);

    /**
     * Has no callback, so callers get no success or failure signal and must not wait for a result.
     */
    void deleteChat(String id);

    void fetchChat(String chatId, String type, RequestDataCallback<Chat> callback);

    /**
     * Unlike fetchMemberRanking, this is keyed by a type string instead of a numeric id.
     */
    void fetchChatMembers(String groupId, String type, UserListP protocol, RequestDataCallback<UserListP> callback);

    /**
     * Takes no protocol, so the messages come in one result rather than page by page.
     */
    void fetchGroupMessages(String groupId, String type, RequestDataCallback<GroupChatMessageListP> callback);

    /**
     * Same arguments and Forbidden result as fetchForbiddenStatus.
     */
    void fetchMuteStatus(String groupId, String userId, RequestDataCallback<Forbidden> callback);

    /**
     * Takes the protocol before the group id, unlike the other paged calls here. Keep the argument
     * order in mind when calling.
     */
    void fetchGroupChatList(GroupChatListP protocol, String groupId, RequestDataCallback<GroupChatListP> callback);

    /**
     * Returns a single User scoped to a group, unlike UserListApi.fetchUser, which takes
     * only a user id.
     */
    void fetchChatUser(String groupId, String userId, RequestDataCallback<User> callback);
}
