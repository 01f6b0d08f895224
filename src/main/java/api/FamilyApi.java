package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

/**
 * 家族相关接口
 */
public interface FamilyApi {

    /**
     * The first int is named callId on a family method. Pass values by position, not by name.
     */
    void fetchFamilyEvents(int callId, int p1, RequestDataCallback<BaseProtocol> data);

    /**
     * Both arguments are ints, so swapping familyId and reason still compiles.
     */
    void fetchFamilyRewards(int familyId, int reason, RequestDataCallback<BaseProtocol> data);

    /**
     * Three ints in a row. The order familyId, callId, reason must be kept exactly.
     */
    void setFamilyRole(int familyId, int callId, int reason, RequestDataCallback<BaseProtocol> data);

    /**
     * The mixed String and int arguments are positional, and the result is a Family rather than a
     * base protocol.
     */
    void updateFamilyMember(String familyId, int reason, String p2, String callId, RequestDataCallback<Family> data);

    /**
     * The UserListP argument has the same type the callback returns.
     */
    void fetchUserList(int callId, String p1, UserListP p3, RequestDataCallback<UserListP> data);

    /**
     * 更新家族
     * @param familyId 家族ID
     * @param data 回调
     */
    void updateFamily(String familyId, String callId, String p2, String list, String remark, RequestDataCallback<Family> data);

    /**
     * 转让家族
     * @param familyId 家族ID
     * @param callId 通话ID
     * @param p2 参数2
     * @param data 回调
     */
    void transferFamilyOwner(String familyId, String callId, String p2, RequestDataCallback<Family> data);

    /**
     * The LoveListP argument has the same type the callback returns.
     */
    void fetchLoveList(int callId, LoveListP p2, RequestDataCallback<LoveListP> data);

    void fetchFamilyBanner(String familyId, RequestDataCallback<Family> data);

    void fetchFamilyRank(String familyId, RequestDataCallback<Family> data);

    /**
     * Page and size are plain ints with no defaults in the signature.
     */
    void fetchFamilyPage(int page, int size, RequestDataCallback<BaseProtocol> data);

    void fetchFamilyInfo(String familyId, String p1, RequestDataCallback<Family> data);

    void fetchFamilyApplies(String familyId, String page, RequestDataCallback<Family> data);

    /**
     * The second argument is named list but is a single String.
     */
    void quitFamily(String callId, String list, RequestDataCallback<BaseProtocol> data);

    void leaveFamily(String callId, RequestDataCallback<BaseProtocol> data);

    /**
     * A Chat goes in and the callback also yields a Chat.
     */
    void fetchFamilyChat(Chat chat, RequestDataCallback<Chat> data);

    void createFamily(String p0, String p1, RequestDataCallback<Family> data);

    void removeFamilyMember(String familyId, String userId, RequestDataCallback<BaseProtocol> data);

    void fetchHotFamilies(RequestDataCallback<FamilyListP> data);

    /**
     * The FamilyListP argument has the same type the callback returns.
     */
    void fetchFamilyList(FamilyListP list, RequestDataCallback<FamilyListP> data);

    void fetchFamilyMembersByType(String familyId, String type, Family family, RequestDataCallback<Family> data);

    void applyJoinFamily(String familyId, RequestDataCallback<BaseProtocol> data);

    /**
     * The page int comes before the Family, the reverse of fetchFamilyMembersByType.
     */
    void fetchFamilyMembers(int page, Family family, RequestDataCallback<Family> data);

    void setMemberRole(String userId, int role, RequestDataCallback<BaseProtocol> data);

    /**
     * Two Strings precede the list object. Their order is positional only.
     */
    void searchFamilies(String p0, String p1, FamilyListP list, RequestDataCallback<FamilyListP> data);

    void dismissFamily(String familyId, RequestDataCallback<BaseProtocol> data);

    void fetchFamilyUsers(String familyId, UserListP list, RequestDataCallback<UserListP> data);

    void fetchFamilyApplyList(int page, Family family, RequestDataCallback<Family> data);

    void setMemberTitle(String userId, int title, RequestDataCallback<BaseProtocol> data);

    /**
     * This is distinct from fetchFamilyChat, which takes a Chat object instead of two Strings.
     */
    void fetchChat(String p0, String p1, RequestDataCallback<Chat> data);

    /**
     * Two untyped ints. Keep the argument order when calling.
     */
    void updateFamilyStatus(int p0, int p1, RequestDataCallback<BaseProtocol> data);

    void fetchMyFamily(RequestDataCallback<Family> data);

    void fetchRecommendFamilies(FamilyListP list, RequestDataCallback<FamilyListP> data);

    void muteFamilyMember(String userId, int p1, RequestDataCallback<BaseProtocol> data);

    void fetchGroupMessages(String p0, String p1, RequestDataCallback<GroupChatMessageListP> data);

    /**
     * This has the same shape as updateFamilyStatus, so a call routed to the wrong one still
     * compiles.
     */
    void updateFamilyPermission(int p0, int p1, RequestDataCallback<BaseProtocol> data);

    void searchFamily(String p0, String p1, RequestDataCallback<Family> data);

    void followFamily(String familyId, RequestDataCallback<BaseProtocol> data);

    void fetchFamilyUser(String p0, String p1, RequestDataCallback<User> data);

}
