/*
 * Sends the signed-in user's account, profile, social, feed, medal, ad and air-drop requests to
 * the server. Each method makes one GET or POST through the shared HTTPCaller, builds params from
 * its arguments and hands the answer to the caller's callback. Two methods wrap the callback:
 * fetchAlbumList keeps successful album lists in albums for getCachedAlbumList, and
 * refreshCurrentUser stores the fresh record in RuntimeData before passing it on. fetchCurrentUser
 * reads RuntimeData and sends no request. One instance is created when the class loads and is
 * handed out through getInstance. Its only instance state is the albums map, a ConcurrentHashMap,
 * so response callbacks and readers on different threads can share it.
 */
package apiimpl;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import api.UserApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * UserApi over HTTP.
 */
public class UserApiImpl implements UserApi {
    /**
     * Created eagerly when the class is loaded, so getInstance needs no locking and never returns
     * null.
     */
    private static final UserApiImpl instance = new UserApiImpl();

    /** Album lists already fetched, by user id. */
    public final Map<String, AlbumListP> albums = new ConcurrentHashMap<>();

    /**
     * Returns the shared instance typed as the UserApi interface, so callers reach it only through
     * the interface methods.
     */
    public static UserApi getInstance() {
        return instance;
    }

    /**
     * Asks HTTPCaller for its shared instance on every request rather than holding one in a field.
     */
    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    /**
     * The page to ask for next: the first when the list has no users yet (a refresh), else the one
     * after the list's current page.
     */
    static String nextPage(UserListP list) {
        // Only a null list or a list whose users are null counts as a refresh. A list with an
        // empty but non-null users list still asks for current_page + 1. For example, current_page
        // 2 gives "3", and a null list gives "1". The result is a string because params takes
        // string values.
        return list == null || list.getUsers() == null ? "1" : String.valueOf(list.getCurrent_page() + 1);
    }

    /**
     * Turns do-not-disturb on or off for the signed-in user; answers the user.
     */
    @Override
    public void setDisturbStatus(boolean disturb, RequestDataCallback<User> callback) {
        // The flag travels as "1" for true and "0" for false.
        http().post(User.class, "/api/users/disturb", params("disturb_status", disturb ? "1" : "0"), callback);
    }

    @Override
    public void fetchCometUrl(RequestDataCallback<CometUrl> callback, int id) {
        // The int id becomes a decimal string by concatenation, so 7 becomes "7". The same "" + n
        // pattern is used wherever an int parameter is sent.
        http().get(CometUrl.class, "/api/comet_urls", params("id", "" + id), callback);
    }

    @Override
    public void fetchMedal(String id, String type, RequestDataCallback<Medals> callback) {
        // params lists names and values in turn, so here "id" is paired with id and "type" with
        // type.
        http().get(Medals.class, "/api/medals/detail", params("id", id, "type", type), callback);
    }

    /**
     * Asks for the account of the given user to be cancelled.
     */
    @Override
    public void cancelAccount(String userId, RequestDataCallback<GeneralResultP> callback) {
        http().post(GeneralResultP.class, "/api/users/cancel", params("user_id", userId), callback);
    }

    /**
     * Only nickname, avatar_url, monologue and type are sent, so other User fields do not reach
     * the server. The getters run before the request, so user must not be null. updateUserProfile
     * posts to the same path with an arbitrary map.
     */
    @Override
    public void saveUser(User user, String type, RequestDataCallback<User> callback) {
        http().post(User.class, "/api/users/update", params("nickname", user.getNickname(),
                "avatar_url", user.getAvatar_url(), "monologue", user.getMonologue(), "type", type), callback);
    }

    /**
     * The answer is also kept for getCachedAlbumList.
     */
    @Override
    public void fetchAlbumList(final String userId, final RequestDataCallback<AlbumListP> callback) {
        // The caller's callback is wrapped so that the answer passes through the album cache
        // before the caller sees it.
        http().get(AlbumListP.class, "/api/albums", params("user_id", userId), new RequestDataCallback<AlbumListP>() {
            @Override
            public void dataCallback(AlbumListP obj) {
                // Only answers with error 0 are cached. A null or failed answer leaves any earlier
                // list for this user in place, so getCachedAlbumList may still return that older
                // list.
                if (obj != null && obj.getError() == 0) albums.put(userId, obj);
                // The caller gets the answer whether it succeeded or not, including null, unless
                // the callback is null or marked cancelled. The cache is written even when the
                // caller has cancelled.
                if (callback != null && !callback.cancelled) callback.dataCallback(obj);
            }
        });
    }

    /**
     * The signed-in user as the app holds it.
     */
    @Override
    public User fetchCurrentUser() {
        // Returns whatever RuntimeData holds at this moment. refreshCurrentUser replaces that
        // record after a successful reload.
        return RuntimeData.getInstance().getUser();
    }

    /**
     * Both ints go as strings, so id 12 and page 3 become "12" and "3". The answer is read as the
     * base protocol type.
     */
    @Override
    public void fetchUserPage(int id, int page, RequestDataCallback<BaseProtocol> callback) {
        http().get(BaseProtocol.class, "/api/users/page", params("id", "" + id, "page", "" + page), callback);
    }

    /**
     * POSTs to the same path that fetchLike reads with GET. The HTTP method decides between
     * recording a like and reading it.
     */
    @Override
    public void like(String id, String type, RequestDataCallback<Like> callback) {
        http().post(Like.class, "/api/likes", params("id", id, "type", type), callback);
    }

    /**
     * Restores the account of the given user, which was waiting to be cancelled; answers the user
     * signed in again.
     */
    @Override
    public void recoverAccount(String userId, RequestDataCallback<User> callback) {
        http().post(User.class, "/api/users/recover", params("user_id", userId), callback);
    }

    /**
     * The int type is sent as a string next to the text fields. images and video are each passed
     * as one string, as given.
     */
    @Override
    public void createDynamic(String content, String id, String reason, String images, String video, int type, RequestDataCallback<Dynamic> callback) {
        http().post(Dynamic.class, "/api/dynamics", params("content", content, "id", id, "reason", reason,
                "images", images, "video", video, "type", "" + type), callback);
    }

    /**
     * Stops following the given user.
     */
    @Override
    public void unfollowUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/follows/cancel", params("user_id", userId), callback);
    }

    /**
     * Shares its detail path with fetchDynamicById, which turns an int id into the same string,
     * and with fetchDynamicByPage, which also sends a page.
     */
    @Override
    public void fetchDynamic(String id, RequestDataCallback<Dynamic> callback) {
        http().get(Dynamic.class, "/api/dynamics/detail", params("id", id), callback);
    }

    @Override
    public void fetchDynamicById(int id, RequestDataCallback<Dynamic> callback) {
        http().get(Dynamic.class, "/api/dynamics/detail", params("id", "" + id), callback);
    }

    @Override
    public void fetchUserDynamics(DynamicListP list, String userId, RequestDataCallback<DynamicListP> callback) {
        http().get(DynamicListP.class, "/api/dynamics/user", params("user_id", userId), callback);
    }

    /**
     * The page string is sent as given, unlike the user-list methods that derive it with nextPage.
     */
    @Override
    public void fetchDynamicPage(String page, DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        http().get(DynamicListP.class, "/api/dynamics", params("page", page), callback);
    }

    /**
     * Sends no parameters, so the request is the same on every call.
     */
    @Override
    public void fetchFollowingDynamics(DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        http().get(DynamicListP.class, "/api/dynamics/following", null, callback);
    }

    @Override
    public void fetchUserStatus(String type, RequestDataCallback<GeneralResultP> callback) {
        http().get(GeneralResultP.class, "/api/users/status", params("type", type), callback);
    }

    @Override
    public void fetchAbilities(int userId, String tag, RequestDataCallback<AbilitiesP> callback) {
        http().get(AbilitiesP.class, "/api/abilities", params("user_id", "" + userId, "tag", tag), callback);
    }

    /**
     * The answer is the signed-in User, but nothing here writes it into RuntimeData. Storing it is
     * left to the callback.
     */
    @Override
    public void loginWithCode(String mobile, String code, String token, RequestDataCallback<User> callback) {
        http().post(User.class, "/api/users/login", params("mobile", mobile, "code", code, "token", token), callback);
    }

    @Override
    public void bindMobile(String mobile, String code, RequestDataCallback<User> callback) {
        http().post(User.class, "/api/users/bind_mobile", params("mobile", mobile, "code", code), callback);
    }

    @Override
    public void submitRealPersonAuth(String imageUrl, String historyId, String type, String token, RequestDataCallback<RealPersonAuth> callback) {
        http().post(RealPersonAuth.class, "/api/real_person_auths", params("image_url", imageUrl,
                "history_id", historyId, "type", type, "token", token), callback);
    }

    /**
     * Only the new address is sent. The signed-in user held in RuntimeData is not changed here.
     */
    @Override
    public void updateAvatar(String avatarUrl, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/users/avatar", params("avatar_url", avatarUrl), callback);
    }

    /**
     * Reads with GET on the same path that signIn posts to.
     */
    @Override
    public void fetchSignInList(RequestDataCallback<SignInListP> callback) {
        http().get(SignInListP.class, "/api/sign_ins", null, callback);
    }

    /**
     * Posts to the same path as the two-argument sendRing overload, adding a content value. The
     * int ringId is sent as a string.
     */
    @Override
    public void sendRing(String userId, int ringId, String content, RequestDataCallback<Ring> callback) {
        http().post(Ring.class, "/api/rings", params("user_id", userId, "ring_id", "" + ringId, "content", content), callback);
    }

    @Override
    public void fetchBackground(RequestDataCallback<GeneralResultP> callback) {
        http().get(GeneralResultP.class, "/api/users/background", null, callback);
    }

    /**
     * The whole map becomes the request's parameters, so its keys reach the server unchanged as
     * field names.
     */
    @Override
    public void submitUserForm(Map<String, String> form, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/users/form", form, callback);
    }

    /**
     * The password is sent as the caller gives it.
     */
    @Override
    public void register(String mobile, String code, String password, RequestDataCallback<User> callback) {
        http().post(User.class, "/api/users/register", params("mobile", mobile, "code", code, "password", password), callback);
    }

    /**
     * Sends only the type. syncFastWords reads the same path with no parameters.
     */
    @Override
    public void fetchFastWords(FastWordListP list, String type, RequestDataCallback<FastWordListP> callback) {
        http().get(FastWordListP.class, "/api/fast_words", params("type", type), callback);
    }

    /**
     * Every argument is sent by name, including reply_id and extra. Callers pass what the comment
     * refers to through these.
     */
    @Override
    public void sendDynamicComment(String dynamicId, String content, String replyId, String type, String extra, RequestDataCallback<DynamicComment> callback) {
        http().post(DynamicComment.class, "/api/dynamic_comments", params("dynamic_id", dynamicId,
                "content", content, "reply_id", replyId, "type", type, "extra", extra), callback);
    }

    @Override
    public void updateNickname(String nickname, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/users/nickname", params("nickname", nickname), callback);
    }

    /**
     * This request only asks for a code to be sent. Checking it happens later through login,
     * register, bindMobile or fetchSmsToken, each of which carries a code.
     */
    @Override
    public void sendSmsCode(String mobile, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/sms_codes", params("mobile", mobile), callback);
    }

    /**
     * Sends the real name, the id-card number and the addresses of its two uploaded photos.
     */
    @Override
    public void uploadIdCard(String realName, String idCard, String positiveUrl, String contraryUrl, RequestDataCallback<UploadIdCard> callback) {
        http().post(UploadIdCard.class, "/api/id_cards", params("real_name", realName, "id_card", idCard,
                "positive_url", positiveUrl, "contrary_url", contraryUrl), callback);
    }

    /**
     * Sends no parameters.
     */
    @Override
    public void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> callback) {
        http().get(DynamicConfiguration.class, "/api/dynamics/configuration", null, callback);
    }

    /**
     * Uses POST although the name says fetch. The code value goes with the mobile and type.
     */
    @Override
    public void fetchSmsToken(String mobile, String type, String code, RequestDataCallback<SmsToken> callback) {
        http().post(SmsToken.class, "/api/sms_tokens", params("mobile", mobile, "type", type, "code", code), callback);
    }

    /**
     * Filters the medals path by user. fetchMedalsByType filters the same path by type.
     */
    @Override
    public void fetchUserMedals(String userId, MedalsListP list, RequestDataCallback<MedalsListP> callback) {
        http().get(MedalsListP.class, "/api/medals", params("user_id", userId), callback);
    }

    @Override
    public void fetchGeneralList(RequestDataCallback<GeneralResultP> callback) {
        http().get(GeneralResultP.class, "/api/general", null, callback);
    }

    @Override
    public void fetchUserGifts(String userId, String type, RequestDataCallback<GiftListP> callback) {
        http().get(GiftListP.class, "/api/users/gifts", params("user_id", userId, "type", type), callback);
    }

    /**
     * Follows the given user.
     */
    @Override
    public void followUser(int userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/follows/create", params("user_id", "" + userId), callback);
    }

    /**
     * Pages by nextPage like the follow lists, so a null list starts at "1".
     */
    @Override
    public void fetchVisitors(UserListP list, RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/users/visitors", params("page", nextPage(list)), callback);
    }

    /**
     * The signed-in user's id-card verification, as last sent.
     */
    @Override
    public void fetchIdCard(RequestDataCallback<UploadIdCard> callback) {
        http().get(UploadIdCard.class, "/api/id_cards", null, callback);
    }

    /**
     * Answers the updated Dynamic, unlike like, which answers a Like.
     */
    @Override
    public void likeDynamic(String id, String type, RequestDataCallback<Dynamic> callback) {
        http().post(Dynamic.class, "/api/dynamics/like", params("id", id, "type", type), callback);
    }

    @Override
    public void fetchMedalsByType(String type, MedalsListP list, RequestDataCallback<MedalsListP> callback) {
        http().get(MedalsListP.class, "/api/medals", params("type", type), callback);
    }

    /**
     * Posts only the user id. removeFromBlacklist posts an int id to the matching cancel path.
     */
    @Override
    public void addToBlacklist(String userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/blacklists/create", params("user_id", userId), callback);
    }

    /**
     * Binds the push client id to the signed-in user.
     */
    @Override
    public void bindPushCid(String cid, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/users/push_cid", params("cid", cid), callback);
    }

    /**
     * The int id is sent as a string. The answer is a general result, not the deleted Dynamic.
     */
    @Override
    public void deleteDynamic(int id, RequestDataCallback<GeneralResultP> callback) {
        http().post(GeneralResultP.class, "/api/dynamics/delete", params("id", "" + id), callback);
    }

    /**
     * The two ints are sent as decimal strings beside the string user id.
     */
    @Override
    public void removeGuard(int id, String userId, int type, RequestDataCallback<GuardRemove> callback) {
        http().post(GuardRemove.class, "/api/guards/remove", params("id", "" + id, "user_id", userId, "type", "" + type), callback);
    }

    /**
     * Posts to /api/reports with an int type. submitUserReport posts to /api/users/reports with a
     * string type.
     */
    @Override
    public void reportUser(String userId, String content, int type, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/reports", params("user_id", userId, "content", content, "type", "" + type), callback);
    }

    /**
     * The ads ("fishes") of one type shown at one point of the app.
     */
    @Override
    public void fetchFishes(int type, String point, RequestDataCallback<FishesP> callback) {
        http().get(FishesP.class, "/api/fishes", params("type", "" + type, "point", point), callback);
    }

    /**
     * Unlike loginWithCode, this sends a password and a type instead of a code and token.
     */
    @Override
    public void loginWithPassword(String mobile, String password, String type, RequestDataCallback<User> callback) {
        http().post(User.class, "/api/users/password_login", params("mobile", mobile, "password", password, "type", type), callback);
    }

    /**
     * The page is sent as given rather than derived from list.
     */
    @Override
    public void fetchUserRanks(int page, UserListP list, RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/users/ranks", params("page", "" + page), callback);
    }

    /**
     * Uses nextPage, so pass null to start again at "1".
     */
    @Override
    public void fetchNearbyUsers(UserListP list, RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/users/nearby", params("page", nextPage(list)), callback);
    }

    /**
     * Uses POST with only the type.
     */
    @Override
    public void fetchToken(String type, RequestDataCallback<GeneralResultP> callback) {
        http().post(GeneralResultP.class, "/api/users/tokens", params("type", type), callback);
    }

    /**
     * Sends no parameters and leaves RuntimeData as it is. Clearing the held user is left to the
     * callback.
     */
    @Override
    public void logout(RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/users/logout", null, callback);
    }

    /**
     * The users of one air drop (given by its source type and id), a page at a time.
     */
    @Override
    public void fetchAirDropList(String sourceType, String sourceId, String page, RequestDataCallback<AirDropListP> callback) {
        http().get(AirDropListP.class, "/api/air_drops/users", params("source_type", sourceType, "source_id", sourceId, "page", page), callback);
    }

    /**
     * Sends only the user and ring ids to the path the four-argument overload also uses.
     */
    @Override
    public void sendRing(String userId, int ringId, RequestDataCallback<Ring> callback) {
        http().post(Ring.class, "/api/rings", params("user_id", userId, "ring_id", "" + ringId), callback);
    }

    /**
     * The type and id pick the air-drop source whose activities come back.
     */
    @Override
    public void fetchAirDropActivities(String type, String id, RequestDataCallback<AirDropActivities> callback) {
        http().get(AirDropActivities.class, "/api/air_drops/activities", params("type", type, "id", id), callback);
    }

    /**
     * Reads with GET and sends only the user id.
     */
    @Override
    public void fetchGreetCheck(String userId, RequestDataCallback<GreetCheck> callback) {
        http().get(GreetCheck.class, "/api/greets/check", params("user_id", userId), callback);
    }

    /**
     * Posts the air-drop id and answers the AirDrop record.
     */
    @Override
    public void receiveAirDrop(String id, RequestDataCallback<AirDrop> callback) {
        http().post(AirDrop.class, "/api/air_drops/receive", params("id", id), callback);
    }

    /**
     * Pages the guards path with the page sent as given. fetchUserGuards filters the same path by
     * user instead.
     */
    @Override
    public void fetchGuardList(int page, GuardListP list, RequestDataCallback<GuardListP> callback) {
        http().get(GuardListP.class, "/api/guards", params("page", "" + page), callback);
    }

    /**
     * Posts the whole map to the same path saveUser uses, so any field names in profile reach the
     * server.
     */
    @Override
    public void updateUserProfile(Map<String, String> profile, RequestDataCallback<User> callback) {
        http().post(User.class, "/api/users/update", profile, callback);
    }

    /**
     * One setting per request, as a key and value pair.
     */
    @Override
    public void saveUserSetting(String key, String value, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/users/settings", params("key", key, "value", value), callback);
    }

    @Override
    public void fetchLike(String id, String type, RequestDataCallback<Like> callback) {
        http().get(Like.class, "/api/likes", params("id", id, "type", type), callback);
    }

    /**
     * Sends no type, unlike fetchFastWords on the same path.
     */
    @Override
    public void syncFastWords(FastWordListP list, RequestDataCallback<FastWordListP> callback) {
        http().get(FastWordListP.class, "/api/fast_words", null, callback);
    }

    /**
     * Sends no parameters.
     */
    @Override
    public void fetchOnlineMatching(RequestDataCallback<OnlineMatching> callback) {
        http().get(OnlineMatching.class, "/api/online_matchings", null, callback);
    }

    /**
     * Filters the main dynamics path by type. fetchDynamicPage pages the same path instead.
     */
    @Override
    public void fetchDynamics(DynamicListP list, String type, RequestDataCallback<DynamicListP> callback) {
        http().get(DynamicListP.class, "/api/dynamics", params("type", type), callback);
    }

    /**
     * Filters the guards path by user rather than paging it.
     */
    @Override
    public void fetchUserGuards(String userId, GuardListP list, RequestDataCallback<GuardListP> callback) {
        http().get(GuardListP.class, "/api/guards", params("user_id", userId), callback);
    }

    /**
     * Posts with no parameters to the path fetchSignInList reads.
     */
    @Override
    public void signIn(RequestDataCallback<SignIn> callback) {
        http().post(SignIn.class, "/api/sign_ins", null, callback);
    }

    /**
     * Whether a plugin (the beauty filter) needs upgrading: type "upgrade" asks for the new
     * version, an empty type only for the tip to show before a call.
     */
    @Override
    public void fetchPluginUpdate(String type, RequestDataCallback<PluginUpdateP> callback) {
        http().get(PluginUpdateP.class, "/api/plugins/upgrade", params("type", type), callback);
    }

    /**
     * Reports a click on an ad ("fish"): its id, where it was shown, and the action ("click", or
     * "apk" when its download finished).
     */
    @Override
    public void reportFishClick(String fishId, String clickFrom, String action, RequestDataCallback<GeneralResultP> callback) {
        http().post(GeneralResultP.class, "/api/fishes/clicks", params("id", fishId, "click_from", clickFrom, "action", action), callback);
    }

    /**
     * Reads with GET and sends only the nickname.
     */
    @Override
    public void checkNickname(String nickname, RequestDataCallback<GeneralResultP> callback) {
        http().get(GeneralResultP.class, "/api/users/check_nickname", params("nickname", nickname), callback);
    }

    /**
     * Shares its path with fetchGeneralByType. This one selects by a string key, the other by an
     * int type sent as a string.
     */
    @Override
    public void fetchGeneralByKey(String key, RequestDataCallback<GeneralResultP> callback) {
        http().get(GeneralResultP.class, "/api/users/general", params("key", key), callback);
    }

    @Override
    public void fetchGeneralByType(int type, RequestDataCallback<GeneralResultP> callback) {
        http().get(GeneralResultP.class, "/api/users/general", params("type", "" + type), callback);
    }

    /**
     * The int id is sent as a decimal string.
     */
    @Override
    public void fetchUserState(int userId, RequestDataCallback<BaseProtocol> callback) {
        http().get(BaseProtocol.class, "/api/users/state", params("user_id", "" + userId), callback);
    }

    /**
     * The int id is sent as a decimal string to the blacklist cancel path.
     */
    @Override
    public void removeFromBlacklist(int userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/blacklists/cancel", params("user_id", "" + userId), callback);
    }

    /**
     * The users the signed-in user follows, a page at a time.
     */
    @Override
    public void fetchFriends(UserListP list, RequestDataCallback<UserListP> callback) {
        // Uses nextPage, so pass null to reload from page 1.
        http().get(UserListP.class, "/api/follows", params("page", nextPage(list)), callback);
    }

    /**
     * Pages the fans path with the same nextPage rule.
     */
    @Override
    public void fetchFans(UserListP list, RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/follows/fans", params("page", nextPage(list)), callback);
    }

    /**
     * Pages the blacklist with the same nextPage rule.
     */
    @Override
    public void fetchBlacklist(UserListP list, RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/blacklists", params("page", nextPage(list)), callback);
    }

    /**
     * Sends the same request as SessionInfo.fetchUser.
     */
    @Override
    public void fetchUserInfo(String userId, RequestDataCallback<User> callback) {
        http().get(User.class, "/api/users/detail", params("user_id", userId), callback);
    }

    /**
     * The signed-in user's own record, with the menus of the personal page.
     */
    @Override
    public void fetchUserDetail(RequestDataCallback<User> callback) {
        http().get(User.class, "/api/users/me", null, callback);
    }

    /**
     * Reads the signed-in user's record again and keeps it as the app's current user (the session
     * id stays), then hands it on.
     */
    @Override
    public void refreshCurrentUser(final RequestDataCallback<User> callback) {
        // Sends the same request as fetchUserDetail and differs only in the wrapping callback.
        http().get(User.class, "/api/users/me", null, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // A null or failed answer does not touch RuntimeData, so the previous user stays
                // current.
                if (user != null && user.getError() == 0) {
                    // When the answer carries no session id, the one from the user already in
                    // RuntimeData is copied in, so storing the new record keeps the session. This
                    // step needs RuntimeData to hold a user already.
                    if (user.getSid() == null) user.setSid(RuntimeData.getInstance().getUser().getSid());
                    RuntimeData.getInstance().setUser(user);
                }
                // The caller gets the answer in every case, failed or null included, unless the
                // callback is null or cancelled. RuntimeData is updated even if the caller has
                // cancelled.
                if (callback != null && !callback.cancelled) callback.dataCallback(user);
            }
        });
    }

    /**
     * All four values are sent as strings as given, including sex and age.
     */
    @Override
    public void completeProfile(String nickname, String sex, String age, String avatarUrl, RequestDataCallback<User> callback) {
        http().post(User.class, "/api/users/complete_profile", params("nickname", nickname, "sex", sex, "age", age, "avatar_url", avatarUrl), callback);
    }

    /**
     * Signs in with what a third-party sign-in gave.
     */
    @Override
    public void thirdPartyLogin(ThirdLogin login, RequestDataCallback<User> callback) {
        // The getters run before the request, so login must not be null. Its four fields are sent
        // under their own names.
        http().post(User.class, "/api/users/third_login", params("third_name", login.getThird_name(),
                "code", login.getCode(), "access_token", login.getAccess_token(), "openid", login.getOpenid()), callback);
    }

    @Override
    public void submitUserReport(String userId, String type, String content, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/users/reports", params("user_id", userId, "type", type, "content", content), callback);
    }

    /**
     * The whole map becomes the parameters of this general form post.
     */
    @Override
    public void submitGeneralForm(Map<String, String> form, RequestDataCallback<GeneralResultP> callback) {
        http().post(GeneralResultP.class, "/api/users/general_form", form, callback);
    }

    /**
     * The map is sent unchanged as the update's fields.
     */
    @Override
    public void updateRing(HashMap<String, String> params, RequestDataCallback<Ring> callback) {
        http().post(Ring.class, "/api/rings/update", params, callback);
    }

    /**
     * Calls the API address a link names and answers its result.
     */
    @Override
    public void fetchApiResult(String url, RequestDataCallback<ApiResult> callback) {
        // url is used as the request path exactly as given, with no parameters added.
        http().get(ApiResult.class, url, null, callback);
    }

    @Override
    public void fetchUserOptions(String type, RequestDataCallback<UserOptionP> callback) {
        http().get(UserOptionP.class, "/api/users/options", params("type", type), callback);
    }

    /**
     * Reads one comment by its id.
     */
    @Override
    public void fetchDynamicCommentDetail(String commentId, RequestDataCallback<DynamicComment> callback) {
        http().get(DynamicComment.class, "/api/dynamic_comments/detail", params("id", commentId), callback);
    }

    /**
     * Both ints go as strings, for example id 5 and page 2 become "5" and "2".
     */
    @Override
    public void fetchDynamicByPage(int id, int page, RequestDataCallback<Dynamic> callback) {
        http().get(Dynamic.class, "/api/dynamics/detail", params("id", "" + id, "page", "" + page), callback);
    }

    /**
     * The album list last fetched for the user, or null; sends no request.
     */
    @Override
    public AlbumListP getCachedAlbumList(String userId) {
        // The null check is needed because ConcurrentHashMap.get throws NullPointerException for a
        // null key. With the check, a null id answers null instead of throwing.
        return userId == null ? null : albums.get(userId);
    }
}
