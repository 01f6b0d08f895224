/*
 * Declares the family operations as asynchronous calls. Every method returns nothing and takes a
 * RequestDataCallback, typed to the result it delivers, as its last argument. Several listing
 * calls also take a list or Family object of the same type their callback receives, so the caller
 * supplies the object the listing is built on. Family and user ids are int in some methods and
 * String in others, so callers convert them to match each signature.
 */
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
     * Two ints, id then page, so swapping them still compiles.
     */
    void fetchFamilyEvents(int id, int page, RequestDataCallback<BaseProtocol> callback);

    /**
     * Both arguments are ints, so swapping familyId and type still compiles.
     */
    void fetchFamilyRewards(int familyId, int type, RequestDataCallback<BaseProtocol> callback);

    /**
     * Three ints in a row. The order familyId, userId, role must be kept exactly.
     */
    void setFamilyRole(int familyId, int userId, int role, RequestDataCallback<BaseProtocol> callback);

    /**
     * Title is a String here, while setMemberTitle takes it as an int. familyId and userId are
     * both Strings, with role and title between them.
     */
    void updateFamilyMember(String familyId, int role, String title, String userId, RequestDataCallback<Family> callback);

    void fetchUserList(int id, String type, UserListP list, RequestDataCallback<UserListP> callback);

    /**
     * 更新家族
     * @param familyId 家族ID
     * @param callback 回调
     */
    void updateFamily(String familyId, String avatarUrl, String role, String name, String remark, RequestDataCallback<Family> callback);

    /**
     * 转让家族
     * @param familyId 家族ID
     * @param userId 用户ID
     * @param code 验证码
     * @param callback 回调
     */
    void transferFamilyOwner(String familyId, String userId, String code, RequestDataCallback<Family> callback);

    void fetchLoveList(int id, LoveListP list, RequestDataCallback<LoveListP> callback);

    void fetchFamilyBanner(String familyId, RequestDataCallback<Family> callback);

    void fetchFamilyRank(String familyId, RequestDataCallback<Family> callback);

    /**
     * Page comes before size, and both are ints, so the compiler won't catch a swap.
     */
    void fetchFamilyPage(int page, int size, RequestDataCallback<BaseProtocol> callback);

    void enterFamily(String familyId, String redPacketId, RequestDataCallback<Family> callback);

    void renameFamily(String familyId, String name, RequestDataCallback<Family> callback);

    /**
     * Takes a reason alongside the id, unlike leaveFamily, which takes only the family id.
     */
    void quitFamily(String id, String reason, RequestDataCallback<BaseProtocol> callback);

    void leaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyChat(Chat chat, RequestDataCallback<Chat> callback);

    void createFamily(String name, String avatarUrl, RequestDataCallback<Family> callback);

    void removeFamilyMember(String familyId, String userId, RequestDataCallback<BaseProtocol> callback);

    void fetchHotFamilies(RequestDataCallback<FamilyListP> callback);

    void fetchFamilyList(FamilyListP list, RequestDataCallback<FamilyListP> callback);

    void fetchFamilyMembersByType(String familyId, String type, Family family, RequestDataCallback<Family> callback);

    void applyJoinFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyMembers(int page, Family family, RequestDataCallback<Family> callback);

    /**
     * No family id is passed here, unlike setFamilyRole, which takes familyId, userId and role.
     */
    void setMemberRole(String userId, int role, RequestDataCallback<BaseProtocol> callback);

    /**
     * Delivers a FamilyListP built on the given list, whereas searchFamily, with the same keyword
     * and type, delivers a single Family.
     */
    void searchFamilies(String keyword, String type, FamilyListP list, RequestDataCallback<FamilyListP> callback);

    void dismissFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyUsers(String familyId, UserListP list, RequestDataCallback<UserListP> callback);

    void fetchFamilyApplyList(int page, Family family, RequestDataCallback<Family> callback);

    /**
     * Title is an int here, while updateFamilyMember takes a title as a String.
     */
    void setMemberTitle(String userId, int title, RequestDataCallback<BaseProtocol> callback);

    void fetchChat(String id, String type, RequestDataCallback<Chat> callback);

    void updateFamilyStatus(int id, int status, RequestDataCallback<BaseProtocol> callback);

    void fetchMyFamily(RequestDataCallback<Family> callback);

    void fetchRecommendFamilies(FamilyListP list, RequestDataCallback<FamilyListP> callback);

    /**
     * Only the user id and an int duration are passed, with no family id.
     */
    void muteFamilyMember(String userId, int duration, RequestDataCallback<BaseProtocol> callback);

    void fetchGroupMessages(String id, String lastId, RequestDataCallback<GroupChatMessageListP> callback);

    /**
     * Same shape as updateFamilyStatus, two ints and then the callback, so id and status can be
     * swapped without a compile error.
     */
    void updateFamilyPermission(int familyId, int status, RequestDataCallback<BaseProtocol> callback);

    void searchFamily(String keyword, String type, RequestDataCallback<Family> callback);

    void followFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyUser(String id, String userId, RequestDataCallback<User> callback);

}
