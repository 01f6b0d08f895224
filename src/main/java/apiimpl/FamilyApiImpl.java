package apiimpl;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import api.FamilyApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * FamilyApi over HTTP. Where a first-commit caller uses a method for a purpose its name does not
 * say, the note on the method gives that purpose; the path is named after it.
 */
public class FamilyApiImpl implements FamilyApi {
    private static final FamilyApiImpl instance = new FamilyApiImpl();

    public static FamilyApi getInstance() {
        return instance;
    }

    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    @Override
    public void fetchFamilyEvents(int callId, int p1, RequestDataCallback<BaseProtocol> data) {
        http().get(BaseProtocol.class, "/api/families/events", params("id", "" + callId, "page", "" + p1), data);
    }

    @Override
    public void fetchFamilyRewards(int familyId, int reason, RequestDataCallback<BaseProtocol> data) {
        http().get(BaseProtocol.class, "/api/families/rewards", params("id", "" + familyId, "type", "" + reason), data);
    }

    @Override
    public void setFamilyRole(int familyId, int callId, int reason, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/roles", params("id", "" + familyId, "user_id", "" + callId, "role", "" + reason), data);
    }

    @Override
    public void updateFamilyMember(String familyId, int reason, String p2, String callId, RequestDataCallback<Family> data) {
        http().post(Family.class, "/api/families/members/update", params("id", familyId, "role", "" + reason, "title", p2, "user_id", callId), data);
    }

    @Override
    public void fetchUserList(int callId, String p1, UserListP p3, RequestDataCallback<UserListP> data) {
        http().get(UserListP.class, "/api/families/users", params("id", "" + callId, "type", p1, "page", UserApiImpl.nextPage(p3)), data);
    }

    /**
     * Changes the family's avatar, name or role text; empty or null values are left as they are.
     */
    @Override
    public void updateFamily(String familyId, String avatarUrl, String role, String name, String remark, RequestDataCallback<Family> data) {
        http().post(Family.class, "/api/families/update", params("id", familyId, "avatar_url", avatarUrl, "role", role,
                "name", name, "remark", remark), data);
    }

    @Override
    public void transferFamilyOwner(String familyId, String callId, String p2, RequestDataCallback<Family> data) {
        http().post(Family.class, "/api/families/transfer", params("id", familyId, "user_id", callId, "code", p2), data);
    }

    @Override
    public void fetchLoveList(int callId, LoveListP p2, RequestDataCallback<LoveListP> data) {
        http().get(LoveListP.class, "/api/families/loves", params("id", "" + callId), data);
    }

    @Override
    public void fetchFamilyBanner(String familyId, RequestDataCallback<Family> data) {
        http().get(Family.class, "/api/families/banner", params("id", familyId), data);
    }

    @Override
    public void fetchFamilyRank(String familyId, RequestDataCallback<Family> data) {
        http().get(Family.class, "/api/families/rank", params("id", familyId), data);
    }

    @Override
    public void fetchFamilyPage(int page, int size, RequestDataCallback<BaseProtocol> data) {
        http().get(BaseProtocol.class, "/api/families", params("page", "" + page, "per_page", "" + size), data);
    }

    /**
     * Enters the family (with the red packet that led there, if any); answers the family, or an
     * error when the user may not enter.
     */
    @Override
    public void fetchFamilyInfo(String familyId, String redPacketId, RequestDataCallback<Family> data) {
        http().post(Family.class, "/api/families/enter", params("id", familyId, "red_packet_id", redPacketId), data);
    }

    /**
     * Renames the family: the second argument is the new name.
     */
    @Override
    public void fetchFamilyApplies(String familyId, String name, RequestDataCallback<Family> data) {
        http().post(Family.class, "/api/families/rename", params("id", familyId, "name", name), data);
    }

    @Override
    public void quitFamily(String callId, String list, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/quit", params("id", callId, "reason", list), data);
    }

    /**
     * The signed-in user leaves the family.
     */
    @Override
    public void leaveFamily(String familyId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/leave", params("id", familyId), data);
    }

    @Override
    public void fetchFamilyChat(Chat chat, RequestDataCallback<Chat> data) {
        http().post(Chat.class, "/api/families/chats", null, data);
    }

    @Override
    public void createFamily(String p0, String p1, RequestDataCallback<Family> data) {
        http().post(Family.class, "/api/families/create", params("name", p0, "avatar_url", p1), data);
    }

    @Override
    public void removeFamilyMember(String familyId, String userId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/members/remove", params("id", familyId, "user_id", userId), data);
    }

    @Override
    public void fetchHotFamilies(RequestDataCallback<FamilyListP> data) {
        http().get(FamilyListP.class, "/api/families/hot", null, data);
    }

    @Override
    public void fetchFamilyList(FamilyListP list, RequestDataCallback<FamilyListP> data) {
        http().get(FamilyListP.class, "/api/families", null, data);
    }

    @Override
    public void fetchFamilyMembersByType(String familyId, String type, Family family, RequestDataCallback<Family> data) {
        http().get(Family.class, "/api/families/members", params("id", familyId, "type", type), data);
    }

    @Override
    public void applyJoinFamily(String familyId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/apply", params("id", familyId), data);
    }

    @Override
    public void fetchFamilyMembers(int page, Family family, RequestDataCallback<Family> data) {
        http().get(Family.class, "/api/families/members", params("page", "" + page), data);
    }

    @Override
    public void setMemberRole(String userId, int role, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/members/role", params("user_id", userId, "role", "" + role), data);
    }

    @Override
    public void searchFamilies(String p0, String p1, FamilyListP list, RequestDataCallback<FamilyListP> data) {
        http().get(FamilyListP.class, "/api/families/search", params("keyword", p0, "type", p1), data);
    }

    @Override
    public void dismissFamily(String familyId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/dismiss", params("id", familyId), data);
    }

    @Override
    public void fetchFamilyUsers(String familyId, UserListP list, RequestDataCallback<UserListP> data) {
        http().get(UserListP.class, "/api/families/users", params("id", familyId, "page", UserApiImpl.nextPage(list)), data);
    }

    @Override
    public void fetchFamilyApplyList(int page, Family family, RequestDataCallback<Family> data) {
        http().get(Family.class, "/api/families/applies", params("page", "" + page), data);
    }

    @Override
    public void setMemberTitle(String userId, int title, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/members/title", params("user_id", userId, "title", "" + title), data);
    }

    @Override
    public void fetchChat(String p0, String p1, RequestDataCallback<Chat> data) {
        http().get(Chat.class, "/api/families/chats", params("id", p0, "type", p1), data);
    }

    @Override
    public void updateFamilyStatus(int p0, int p1, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/status", params("id", "" + p0, "status", "" + p1), data);
    }

    @Override
    public void fetchMyFamily(RequestDataCallback<Family> data) {
        http().get(Family.class, "/api/families/mine", null, data);
    }

    @Override
    public void fetchRecommendFamilies(FamilyListP list, RequestDataCallback<FamilyListP> data) {
        http().get(FamilyListP.class, "/api/families/recommend", null, data);
    }

    @Override
    public void muteFamilyMember(String userId, int p1, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/members/mute", params("user_id", userId, "duration", "" + p1), data);
    }

    @Override
    public void fetchGroupMessages(String p0, String p1, RequestDataCallback<GroupChatMessageListP> data) {
        http().get(GroupChatMessageListP.class, "/api/families/messages", params("id", p0, "last_id", p1), data);
    }

    /**
     * Sets whether visitors may enter the family (its visitor pattern status).
     */
    @Override
    public void updateFamilyPermission(int familyId, int status, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/visitor_pattern", params("id", "" + familyId, "status", "" + status), data);
    }

    @Override
    public void searchFamily(String p0, String p1, RequestDataCallback<Family> data) {
        http().get(Family.class, "/api/families/search_one", params("keyword", p0, "type", p1), data);
    }

    @Override
    public void followFamily(String familyId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/families/follow", params("id", familyId), data);
    }

    @Override
    public void fetchFamilyUser(String p0, String p1, RequestDataCallback<User> data) {
        http().get(User.class, "/api/families/user", params("id", p0, "user_id", p1), data);
    }
}
