/*
 * Sends the group-chat and ranking calls of GroupApi as HTTP requests through HTTPCaller, passing
 * each callback on so answers arrive asynchronously. fetchMemberRanking and fetchChatMembers take
 * their page from UserApiImpl.nextPage. fetchLoveList instead works out its own page from the list
 * it is given. deleteChat is the one call that passes no callback, so its outcome never reaches
 * the caller.
 */
package apiimpl;

import com.app.model.net.HTTPCaller;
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

import api.GroupApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * GroupApi over HTTP: group chats and the rankings of a group's members.
 */
public class GroupApiImpl implements GroupApi {
    private static final GroupApiImpl instance = new GroupApiImpl();

    public static GroupApi getInstance() {
        return instance;
    }

    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    /**
     * The members of group id ranked by the given ranking type ("charm", "fortune"), a page at a
     * time.
     */
    @Override
    public void fetchMemberRanking(int id, String rankingType, UserListP protocol, RequestDataCallback<UserListP> callback) {
        // rankingType is forwarded as ranking_type, and the page comes from the already loaded
        // list through UserApiImpl.nextPage.
        http().get(UserListP.class, "/api/rankings/members", params("id", "" + id, "ranking_type", rankingType,
                "page", UserApiImpl.nextPage(protocol)), callback);
    }

    @Override
    public void sendChat(Chat protocol, RequestDataCallback<Chat> callback) {
        // Reads group_id, type and getContent() from protocol, so protocol must not be null. The
        // group id is turned into a string with "" +.
        http().post(Chat.class, "/api/group_chats/messages", params("id", "" + protocol.group_id,
                "type", protocol.type, "content", protocol.getContent()), callback);
    }

    /**
     * The couples of group id ranked by their love value, a page at a time (the first page when
     * the list has no entries yet).
     */
    @Override
    public void fetchLoveList(int id, LoveListP protocol, RequestDataCallback<LoveListP> callback) {
        // A null list, or a list with null users, gives "1". Otherwise the page is current_page
        // plus one, so a list whose current_page is 2 asks for "3".
        String page = protocol == null || protocol.getUsers() == null ? "1" : String.valueOf(protocol.getCurrent_page() + 1);
        http().get(LoveListP.class, "/api/rankings/loves", params("id", "" + id, "page", page), callback);
    }

    @Override
    public void fetchForbiddenStatus(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        // fetchForbiddenStatus and fetchMuteStatus take the same group id and user id and both
        // parse a Forbidden, but they call /forbidden and /mute respectively.
        http().get(Forbidden.class, "/api/group_chats/forbidden", params("id", groupId, "user_id", userId), callback);
    }

    @Override
    public void submitReport(String content, String reason, RequestDataCallback<BaseProtocol> callback) {
        // The report carries only the content and reason strings, sent as given.
        http().post(BaseProtocol.class, "/api/group_chats/reports", params("content", content, "reason", reason), callback);
    }

    @Override
    public void fetchGroupChat(String groupId, String type, RequestDataCallback<GroupChat> callback) {
        // type is sent with the group id as given, and the answer is parsed as a GroupChat.
        http().get(GroupChat.class, "/api/group_chats/detail", params("id", groupId, "type", type), callback);
    }

    @Override
    public void deleteChat(String id) {
        // A null callback is passed, so the caller is never told whether the delete worked.
        http().post(BaseProtocol.class, "/api/group_chats/messages/delete", params("id", id), null);
    }

    @Override
    public void fetchChat(String chatId, String type, RequestDataCallback<Chat> callback) {
        http().get(Chat.class, "/api/group_chats/messages/detail", params("id", chatId, "type", type), callback);
    }

    @Override
    public void fetchChatMembers(String groupId, String type, UserListP protocol, RequestDataCallback<UserListP> callback) {
        // Paged through UserApiImpl.nextPage(protocol) like fetchMemberRanking, with type sent as
        // given.
        http().get(UserListP.class, "/api/group_chats/members", params("id", groupId, "type", type,
                "page", UserApiImpl.nextPage(protocol)), callback);
    }

    @Override
    public void fetchGroupMessages(String groupId, String type, RequestDataCallback<GroupChatMessageListP> callback) {
        // Reads messages with GET from /api/group_chats/messages, the same path that sendChat
        // posts to.
        http().get(GroupChatMessageListP.class, "/api/group_chats/messages", params("id", groupId, "type", type), callback);
    }

    @Override
    public void fetchMuteStatus(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        http().get(Forbidden.class, "/api/group_chats/mute", params("id", groupId, "user_id", userId), callback);
    }

    @Override
    public void fetchGroupChatList(GroupChatListP protocol, String groupId, RequestDataCallback<GroupChatListP> callback) {
        // A GET keyed on groupId, with the result parsed into a GroupChatListP.
        http().get(GroupChatListP.class, "/api/group_chats", params("id", groupId), callback);
    }

    @Override
    public void fetchChatUser(String groupId, String userId, RequestDataCallback<User> callback) {
        // Reads one user within a group and parses the answer as a User.
        http().get(User.class, "/api/group_chats/user", params("id", groupId, "user_id", userId), callback);
    }
}
