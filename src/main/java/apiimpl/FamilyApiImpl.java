/*
 * Maps the family calls of FamilyApi onto HTTP requests, one request per method. Each method turns
 * its arguments into a flat string map with params and names the class the answer is parsed into.
 * It then hands the caller's callback straight to HTTPCaller, so results arrive later through that
 * callback and nothing is returned or kept here. Integer ids, pages and roles are sent as decimal
 * strings built with "" + n, so 7 becomes "7".
 */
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
 * FamilyApi over HTTP.
 */
public class FamilyApiImpl implements FamilyApi {
    /**
     * Created once when the class loads. getInstance hands this same object to every caller, which
     * works because the class has no instance fields to share.
     */
    private static final FamilyApiImpl instance = new FamilyApiImpl();

    public static FamilyApi getInstance() {
        return instance;
    }

    /**
     * Looks up HTTPCaller.Instance() on every request instead of holding it in a field, so each
     * call uses whatever instance HTTPCaller reports at that moment.
     */
    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    @Override
    public void fetchFamilyEvents(int id, int page, RequestDataCallback<BaseProtocol> callback) {
        // Both id and page go out as strings, and page is used exactly as the caller gives it:
        // page 2 sends "2". No paging state is read from earlier results.
        http().get(BaseProtocol.class, "/api/families/events", params("id", "" + id, "page", "" + page), callback);
    }

    @Override
    public void fetchFamilyRewards(int familyId, int type, RequestDataCallback<BaseProtocol> callback) {
        // The family id is sent under the key id, as in the other family requests, and type goes
        // out as its decimal string.
        http().get(BaseProtocol.class, "/api/families/rewards", params("id", "" + familyId, "type", "" + type), callback);
    }

    @Override
    public void setFamilyRole(int familyId, int userId, int role, RequestDataCallback<BaseProtocol> callback) {
        // Names the family, the target user and the new role number. The reply is parsed as a
        // plain BaseProtocol, so the callback receives no Family object.
        http().post(BaseProtocol.class, "/api/families/roles", params("id", "" + familyId, "user_id", "" + userId, "role", "" + role), callback);
    }

    @Override
    public void updateFamilyMember(String familyId, int role, String title, String userId, RequestDataCallback<Family> callback) {
        // Unlike setFamilyRole, the ids arrive here as strings, title is sent beside the role
        // number, and the reply is parsed as a Family for the callback.
        http().post(Family.class, "/api/families/members/update", params("id", familyId, "role", "" + role, "title", title, "user_id", userId), callback);
    }

    @Override
    public void fetchUserList(int id, String type, UserListP list, RequestDataCallback<UserListP> callback) {
        // Shares /api/families/users with fetchFamilyUsers. The page comes from
        // UserApiImpl.nextPage(list), so the list the caller already holds decides which page is
        // requested; type is sent as given.
        http().get(UserListP.class, "/api/families/users", params("id", "" + id, "type", type, "page", UserApiImpl.nextPage(list)), callback);
    }

    /**
     * Changes the family's avatar, name or role text; empty or null values are left as they are.
     */
    @Override
    public void updateFamily(String familyId, String avatarUrl, String role, String name, String remark, RequestDataCallback<Family> callback) {
        // One POST carries all five values together, and the answer is parsed as a Family for the
        // callback.
        http().post(Family.class, "/api/families/update", params("id", familyId, "avatar_url", avatarUrl, "role", role,
                "name", name, "remark", remark), callback);
    }

    @Override
    public void transferFamilyOwner(String familyId, String userId, String code, RequestDataCallback<Family> callback) {
        // The code string is forwarded unchanged beside the new owner's user id, and the answer
        // comes back as a Family.
        http().post(Family.class, "/api/families/transfer", params("id", familyId, "user_id", userId, "code", code), callback);
    }

    @Override
    public void fetchLoveList(int id, LoveListP list, RequestDataCallback<LoveListP> callback) {
        // A GET keyed on the family id, with the answer parsed into a LoveListP.
        http().get(LoveListP.class, "/api/families/loves", params("id", "" + id), callback);
    }

    @Override
    public void fetchFamilyBanner(String familyId, RequestDataCallback<Family> callback) {
        // The banner and the rank are both read with the family id as a string and parsed as a
        // Family.
        http().get(Family.class, "/api/families/banner", params("id", familyId), callback);
    }

    @Override
    public void fetchFamilyRank(String familyId, RequestDataCallback<Family> callback) {
        http().get(Family.class, "/api/families/rank", params("id", familyId), callback);
    }

    @Override
    public void fetchFamilyPage(int page, int size, RequestDataCallback<BaseProtocol> callback) {
        // Shares the /api/families path with fetchFamilyList but adds page and per_page, so size
        // sets how many families one page holds. For example, page 1 with size 20 asks for the
        // first 20.
        http().get(BaseProtocol.class, "/api/families", params("page", "" + page, "per_page", "" + size), callback);
    }

    /**
     * Enters the family (with the red packet that led there, if any); answers the family, or an
     * error when the user may not enter.
     */
    @Override
    public void enterFamily(String familyId, String redPacketId, RequestDataCallback<Family> callback) {
        http().post(Family.class, "/api/families/enter", params("id", familyId, "red_packet_id", redPacketId), callback);
    }

    /**
     * Renames the family.
     */
    @Override
    public void renameFamily(String familyId, String name, RequestDataCallback<Family> callback) {
        http().post(Family.class, "/api/families/rename", params("id", familyId, "name", name), callback);
    }

    @Override
    public void quitFamily(String id, String reason, RequestDataCallback<BaseProtocol> callback) {
        // Differs from leaveFamily by the reason text it sends along with the family id.
        http().post(BaseProtocol.class, "/api/families/quit", params("id", id, "reason", reason), callback);
    }

    /**
     * The signed-in user leaves the family.
     */
    @Override
    public void leaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/families/leave", params("id", familyId), callback);
    }

    @Override
    public void fetchFamilyChat(Chat chat, RequestDataCallback<Chat> callback) {
        // Uses POST on /api/families/chats, the same path that fetchChat reads with GET and
        // id/type parameters.
        http().post(Chat.class, "/api/families/chats", null, callback);
    }

    @Override
    public void createFamily(String name, String avatarUrl, RequestDataCallback<Family> callback) {
        // Creating a family takes a name and an avatar URL, sent as avatar_url, and the new family
        // comes back as a Family.
        http().post(Family.class, "/api/families/create", params("name", name, "avatar_url", avatarUrl), callback);
    }

    @Override
    public void removeFamilyMember(String familyId, String userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/families/members/remove", params("id", familyId, "user_id", userId), callback);
    }

    @Override
    public void fetchHotFamilies(RequestDataCallback<FamilyListP> callback) {
        // Passes null for the parameters, so this method adds no query of its own.
        http().get(FamilyListP.class, "/api/families/hot", null, callback);
    }

    @Override
    public void fetchFamilyList(FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        // A GET on /api/families with no parameters from this method; fetchFamilyPage is the paged
        // form of the same path.
        http().get(FamilyListP.class, "/api/families", null, callback);
    }

    @Override
    public void fetchFamilyMembersByType(String familyId, String type, Family family, RequestDataCallback<Family> callback) {
        // Uses the same /api/families/members path as fetchFamilyMembers, but selects by family id
        // and type instead of by page.
        http().get(Family.class, "/api/families/members", params("id", familyId, "type", type), callback);
    }

    @Override
    public void applyJoinFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/families/apply", params("id", familyId), callback);
    }

    @Override
    public void fetchFamilyMembers(int page, Family family, RequestDataCallback<Family> callback) {
        http().get(Family.class, "/api/families/members", params("page", "" + page), callback);
    }

    @Override
    public void setMemberRole(String userId, int role, RequestDataCallback<BaseProtocol> callback) {
        // setMemberRole and setMemberTitle send a user id and a number without any family id.
        // Their role and title are integers sent as strings.
        http().post(BaseProtocol.class, "/api/families/members/role", params("user_id", userId, "role", "" + role), callback);
    }

    @Override
    public void searchFamilies(String keyword, String type, FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        // Returns a FamilyListP. searchFamily takes the same keyword and type but reads
        // /api/families/search_one and returns a single Family.
        http().get(FamilyListP.class, "/api/families/search", params("keyword", keyword, "type", type), callback);
    }

    @Override
    public void dismissFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        // Dismissal is keyed on the family id alone, and the answer is parsed as a BaseProtocol.
        http().post(BaseProtocol.class, "/api/families/dismiss", params("id", familyId), callback);
    }

    @Override
    public void fetchFamilyUsers(String familyId, UserListP list, RequestDataCallback<UserListP> callback) {
        // Same endpoint as fetchUserList, but with no type, with the family id already a string,
        // and with the page again taken from UserApiImpl.nextPage.
        http().get(UserListP.class, "/api/families/users", params("id", familyId, "page", UserApiImpl.nextPage(list)), callback);
    }

    @Override
    public void fetchFamilyApplyList(int page, Family family, RequestDataCallback<Family> callback) {
        // The page number is sent as given, so 3 becomes "3", and the applications come back
        // parsed into a Family object.
        http().get(Family.class, "/api/families/applies", params("page", "" + page), callback);
    }

    @Override
    public void setMemberTitle(String userId, int title, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/families/members/title", params("user_id", userId, "title", "" + title), callback);
    }

    @Override
    public void fetchChat(String id, String type, RequestDataCallback<Chat> callback) {
        http().get(Chat.class, "/api/families/chats", params("id", id, "type", type), callback);
    }

    @Override
    public void updateFamilyStatus(int id, int status, RequestDataCallback<BaseProtocol> callback) {
        // Both id and status are integers sent as strings; status 0 becomes "0".
        http().post(BaseProtocol.class, "/api/families/status", params("id", "" + id, "status", "" + status), callback);
    }

    @Override
    public void fetchMyFamily(RequestDataCallback<Family> callback) {
        // No parameters are sent, and the answer is parsed as a Family.
        http().get(Family.class, "/api/families/mine", null, callback);
    }

    @Override
    public void fetchRecommendFamilies(FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        // No parameters are sent from this method, and the answer is parsed as a FamilyListP.
        http().get(FamilyListP.class, "/api/families/recommend", null, callback);
    }

    @Override
    public void muteFamilyMember(String userId, int duration, RequestDataCallback<BaseProtocol> callback) {
        // duration is an integer passed through in string form. This code sets no unit and no
        // range for it.
        http().post(BaseProtocol.class, "/api/families/members/mute", params("user_id", userId, "duration", "" + duration), callback);
    }

    @Override
    public void fetchGroupMessages(String id, String lastId, RequestDataCallback<GroupChatMessageListP> callback) {
        // lastId is forwarded as last_id. Both ids are already strings, so no number conversion
        // happens here.
        http().get(GroupChatMessageListP.class, "/api/families/messages", params("id", id, "last_id", lastId), callback);
    }

    /**
     * Sets whether visitors may enter the family (its visitor pattern status).
     */
    @Override
    public void updateFamilyPermission(int familyId, int status, RequestDataCallback<BaseProtocol> callback) {
        // familyId and status are sent as decimal strings to the visitor_pattern endpoint.
        http().post(BaseProtocol.class, "/api/families/visitor_pattern", params("id", "" + familyId, "status", "" + status), callback);
    }

    @Override
    public void searchFamily(String keyword, String type, RequestDataCallback<Family> callback) {
        http().get(Family.class, "/api/families/search_one", params("keyword", keyword, "type", type), callback);
    }

    @Override
    public void followFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        // Follows a family by its id with a POST, and the answer is parsed as a BaseProtocol.
        http().post(BaseProtocol.class, "/api/families/follow", params("id", familyId), callback);
    }

    @Override
    public void fetchFamilyUser(String id, String userId, RequestDataCallback<User> callback) {
        // Reads one member, userId, inside family id and parses the answer as a User.
        http().get(User.class, "/api/families/user", params("id", id, "user_id", userId), callback);
    }
}
