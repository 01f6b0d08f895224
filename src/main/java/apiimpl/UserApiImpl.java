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
 * UserApi over HTTP. Where a first-commit caller uses a method for a purpose its name does not say,
 * the note on the method gives that purpose; the path is named after it.
 */
public class UserApiImpl implements UserApi {
    private static final UserApiImpl instance = new UserApiImpl();

    /** Album lists already fetched, by user id. */
    public final Map<String, AlbumListP> albums = new ConcurrentHashMap<>();

    public static UserApi getInstance() {
        return instance;
    }

    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    /**
     * The page to ask for next: the first when the list has no users yet (a refresh), else the one
     * after the list's current page.
     */
    static String nextPage(UserListP list) {
        return list == null || list.getUsers() == null ? "1" : String.valueOf(list.getCurrent_page() + 1);
    }

    /**
     * Turns do-not-disturb on or off for the signed-in user; answers the user.
     */
    @Override
    public void fetchUserByFlag(boolean flag, RequestDataCallback<User> data) {
        http().post(User.class, "/api/users/disturb", params("disturb_status", flag ? "1" : "0"), data);
    }

    @Override
    public void fetchCometUrl(RequestDataCallback<CometUrl> data, int callId) {
        http().get(CometUrl.class, "/api/comet_urls", params("id", "" + callId), data);
    }

    @Override
    public void fetchMedal(String callId, String p1, RequestDataCallback<Medals> data) {
        http().get(Medals.class, "/api/medals/detail", params("id", callId, "type", p1), data);
    }

    /**
     * Asks for the account of the given user to be cancelled.
     */
    @Override
    public void fetchUserGeneralResult(String userId, RequestDataCallback<GeneralResultP> data) {
        http().post(GeneralResultP.class, "/api/users/cancel", params("user_id", userId), data);
    }

    @Override
    public void saveUser(User user, String p1, RequestDataCallback<User> data) {
        http().post(User.class, "/api/users/update", params("nickname", user.getNickname(),
                "avatar_url", user.getAvatar_url(), "monologue", user.getMonologue(), "type", p1), data);
    }

    /**
     * The answer is also kept for getCachedAlbumList.
     */
    @Override
    public void fetchAlbumList(final String userId, final RequestDataCallback<AlbumListP> data) {
        http().get(AlbumListP.class, "/api/albums", params("user_id", userId), new RequestDataCallback<AlbumListP>() {
            @Override
            public void dataCallback(AlbumListP obj) {
                if (obj != null && obj.getError() == 0) albums.put(userId, obj);
                if (data != null && !data.cancelled) data.dataCallback(obj);
            }
        });
    }

    /**
     * The signed-in user as the app holds it.
     */
    @Override
    public User fetchCurrentUser() {
        return RuntimeData.getInstance().getUser();
    }

    @Override
    public void fetchUserPage(int callId, int p1, RequestDataCallback<BaseProtocol> data) {
        http().get(BaseProtocol.class, "/api/users/page", params("id", "" + callId, "page", "" + p1), data);
    }

    @Override
    public void fetchLikeByPair(String callId, String p1, RequestDataCallback<Like> data) {
        http().post(Like.class, "/api/likes", params("id", callId, "type", p1), data);
    }

    /**
     * Restores the account of the given user, which was waiting to be cancelled; answers the user
     * signed in again.
     */
    @Override
    public void fetchUserByName(String userId, RequestDataCallback<User> data) {
        http().post(User.class, "/api/users/recover", params("user_id", userId), data);
    }

    @Override
    public void fetchDynamicByParams(String p0, String callId, String reason, String p3, String p4, int data, RequestDataCallback<Dynamic> p6) {
        http().post(Dynamic.class, "/api/dynamics", params("content", p0, "id", callId, "reason", reason,
                "images", p3, "video", p4, "type", "" + data), p6);
    }

    /**
     * Stops following the given user.
     */
    @Override
    public void fetchUserBase(String userId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/follows/cancel", params("user_id", userId), data);
    }

    @Override
    public void fetchDynamic(String callId, RequestDataCallback<Dynamic> data) {
        http().get(Dynamic.class, "/api/dynamics/detail", params("id", callId), data);
    }

    @Override
    public void fetchDynamicById(int id, RequestDataCallback<Dynamic> data) {
        http().get(Dynamic.class, "/api/dynamics/detail", params("id", "" + id), data);
    }

    @Override
    public void syncDynamics(DynamicListP list, String callId, RequestDataCallback<DynamicListP> data) {
        http().get(DynamicListP.class, "/api/dynamics/user", params("user_id", callId), data);
    }

    @Override
    public void fetchDynamicPage(String page, DynamicListP list, RequestDataCallback<DynamicListP> data) {
        http().get(DynamicListP.class, "/api/dynamics", params("page", page), data);
    }

    @Override
    public void syncDynamicList(DynamicListP list, RequestDataCallback<DynamicListP> data) {
        http().get(DynamicListP.class, "/api/dynamics/following", null, data);
    }

    @Override
    public void fetchUserStatus(String page, RequestDataCallback<GeneralResultP> data) {
        http().get(GeneralResultP.class, "/api/users/status", params("type", page), data);
    }

    @Override
    public void fetchAbilities(int userId, String tag, RequestDataCallback<AbilitiesP> data) {
        http().get(AbilitiesP.class, "/api/abilities", params("user_id", "" + userId, "tag", tag), data);
    }

    @Override
    public void fetchUserByCode(String p0, String p1, String data, RequestDataCallback<User> p3) {
        http().post(User.class, "/api/users/login", params("mobile", p0, "code", p1, "token", data), p3);
    }

    @Override
    public void fetchUserByKey(String callId, String p1, RequestDataCallback<User> data) {
        http().post(User.class, "/api/users/bind_mobile", params("mobile", callId, "code", p1), data);
    }

    @Override
    public void fetchRealPersonAuth(String compressPath, String histroyId, String p2, String data, RequestDataCallback<RealPersonAuth> p4) {
        http().post(RealPersonAuth.class, "/api/real_person_auths", params("image_url", compressPath,
                "history_id", histroyId, "type", p2, "token", data), p4);
    }

    @Override
    public void fetchBaseResult(String frontPath, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/users/avatar", params("avatar_url", frontPath), data);
    }

    @Override
    public void fetchSignInList(RequestDataCallback<SignInListP> data) {
        http().get(SignInListP.class, "/api/sign_ins", null, data);
    }

    @Override
    public void fetchRing(String callId, int p1, String data, RequestDataCallback<Ring> p3) {
        http().post(Ring.class, "/api/rings", params("user_id", callId, "ring_id", "" + p1, "content", data), p3);
    }

    @Override
    public void fetchBackground(RequestDataCallback<GeneralResultP> data) {
        http().get(GeneralResultP.class, "/api/users/background", null, data);
    }

    @Override
    public void submitUserForm(Map<String, String> data, RequestDataCallback<BaseProtocol> p2) {
        http().post(BaseProtocol.class, "/api/users/form", data, p2);
    }

    @Override
    public void fetchUserByThree(String callId, String p1, String p2, RequestDataCallback<User> data) {
        http().post(User.class, "/api/users/register", params("mobile", callId, "code", p1, "password", p2), data);
    }

    @Override
    public void fetchFastWords(FastWordListP list, String p1, RequestDataCallback<FastWordListP> data) {
        http().get(FastWordListP.class, "/api/fast_words", params("type", p1), data);
    }

    @Override
    public void fetchDynamicComment(String callId, String p1, String p2, String p3, String data, RequestDataCallback<DynamicComment> p5) {
        http().post(DynamicComment.class, "/api/dynamic_comments", params("dynamic_id", callId,
                "content", p1, "reply_id", p2, "type", p3, "extra", data), p5);
    }

    @Override
    public void fetchBaseByName(String sName, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/users/nickname", params("nickname", sName), data);
    }

    @Override
    public void fetchBaseByPhone(String sPhone, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/sms_codes", params("mobile", sPhone), data);
    }

    /**
     * Sends the real name, the id-card number and the addresses of its two uploaded photos.
     */
    @Override
    public void uploadIdCard(String realName, String idCard, String positiveUrl, String contraryUrl, RequestDataCallback<UploadIdCard> data) {
        http().post(UploadIdCard.class, "/api/id_cards", params("real_name", realName, "id_card", idCard,
                "positive_url", positiveUrl, "contrary_url", contraryUrl), data);
    }

    @Override
    public void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> data) {
        http().get(DynamicConfiguration.class, "/api/dynamics/configuration", null, data);
    }

    @Override
    public void fetchSmsToken(String callId, String p1, String p2, RequestDataCallback<SmsToken> data) {
        http().post(SmsToken.class, "/api/sms_tokens", params("mobile", callId, "type", p1, "code", p2), data);
    }

    @Override
    public void syncMedals(String callId, MedalsListP list, RequestDataCallback<MedalsListP> data) {
        http().get(MedalsListP.class, "/api/medals", params("user_id", callId), data);
    }

    @Override
    public void fetchGeneralList(RequestDataCallback<GeneralResultP> data) {
        http().get(GeneralResultP.class, "/api/general", null, data);
    }

    @Override
    public void fetchGiftList(String callId, String p1, RequestDataCallback<GiftListP> data) {
        http().get(GiftListP.class, "/api/users/gifts", params("user_id", callId, "type", p1), data);
    }

    /**
     * Follows the given user.
     */
    @Override
    public void fetchUser(int userId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/follows/create", params("user_id", "" + userId), data);
    }

    @Override
    public void fetchUserListByIds(UserListP list, RequestDataCallback<UserListP> data) {
        http().get(UserListP.class, "/api/users/visitors", params("page", nextPage(list)), data);
    }

    /**
     * The signed-in user's id-card verification, as last sent.
     */
    @Override
    public void fetchIdCard(RequestDataCallback<UploadIdCard> data) {
        http().get(UploadIdCard.class, "/api/id_cards", null, data);
    }

    @Override
    public void fetchDynamicByPair(String callId, String data, RequestDataCallback<Dynamic> p2) {
        http().post(Dynamic.class, "/api/dynamics/like", params("id", callId, "type", data), p2);
    }

    @Override
    public void fetchMedalsByKey(String callId, MedalsListP list, RequestDataCallback<MedalsListP> data) {
        http().get(MedalsListP.class, "/api/medals", params("type", callId), data);
    }

    @Override
    public void fetchUserById(String callId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/blacklists/create", params("user_id", callId), data);
    }

    /**
     * Binds the push client id to the signed-in user.
     */
    @Override
    public void fetchBaseByToken(String cid, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/users/push_cid", params("cid", cid), data);
    }

    @Override
    public void fetchGeneralById(int data, RequestDataCallback<GeneralResultP> p1) {
        http().post(GeneralResultP.class, "/api/dynamics/delete", params("id", "" + data), p1);
    }

    @Override
    public void fetchGuardRemove(int arr, String callId, int list, RequestDataCallback<GuardRemove> data) {
        http().post(GuardRemove.class, "/api/guards/remove", params("id", "" + arr, "user_id", callId, "type", "" + list), data);
    }

    @Override
    public void fetchUserRelation(String callId, String content, int type, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/reports", params("user_id", callId, "content", content, "type", "" + type), data);
    }

    /**
     * The ads ("fishes") of one type shown at one point of the app.
     */
    @Override
    public void fetchFishes(int type, String point, RequestDataCallback<FishesP> data) {
        http().get(FishesP.class, "/api/fishes", params("type", "" + type, "point", point), data);
    }

    @Override
    public void fetchUserByThreeKeys(String p0, String p1, String p2, RequestDataCallback<User> data) {
        http().post(User.class, "/api/users/password_login", params("mobile", p0, "password", p1, "type", p2), data);
    }

    @Override
    public void syncUserRanks(int page, UserListP list, RequestDataCallback<UserListP> data) {
        http().get(UserListP.class, "/api/users/ranks", params("page", "" + page), data);
    }

    @Override
    public void fetchUserBaseByKey(UserListP p0, RequestDataCallback<UserListP> data) {
        http().get(UserListP.class, "/api/users/nearby", params("page", nextPage(p0)), data);
    }

    @Override
    public void fetchUserByToken(String type, RequestDataCallback<GeneralResultP> p1) {
        http().post(GeneralResultP.class, "/api/users/tokens", params("type", type), p1);
    }

    @Override
    public void fetchUserGeneral(RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/users/logout", null, data);
    }

    /**
     * The users of one air drop (given by its source type and id), a page at a time.
     */
    @Override
    public void fetchAirDropList(String sourceType, String sourceId, String page, RequestDataCallback<AirDropListP> data) {
        http().get(AirDropListP.class, "/api/air_drops/users", params("source_type", sourceType, "source_id", sourceId, "page", page), data);
    }

    @Override
    public void fetchRing(String callId, int p1, RequestDataCallback<Ring> data) {
        http().post(Ring.class, "/api/rings", params("user_id", callId, "ring_id", "" + p1), data);
    }

    @Override
    public void fetchAirDropActivities(String p0, String p1, RequestDataCallback<AirDropActivities> data) {
        http().get(AirDropActivities.class, "/api/air_drops/activities", params("type", p0, "id", p1), data);
    }

    @Override
    public void fetchGreetCheck(String callId, RequestDataCallback<GreetCheck> data) {
        http().get(GreetCheck.class, "/api/greets/check", params("user_id", callId), data);
    }

    @Override
    public void fetchAirDrop(String callId, RequestDataCallback<AirDrop> data) {
        http().post(AirDrop.class, "/api/air_drops/receive", params("id", callId), data);
    }

    @Override
    public void fetchGuardList(int page, GuardListP list, RequestDataCallback<GuardListP> data) {
        http().get(GuardListP.class, "/api/guards", params("page", "" + page), data);
    }

    @Override
    public void updateUserProfile(Map<String, String> gift, RequestDataCallback<User> p2) {
        http().post(User.class, "/api/users/update", gift, p2);
    }

    @Override
    public void fetchBaseByPair(String p0, String p1, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/users/settings", params("key", p0, "value", p1), data);
    }

    @Override
    public void fetchLike(String callId, String list, RequestDataCallback<Like> data) {
        http().get(Like.class, "/api/likes", params("id", callId, "type", list), data);
    }

    @Override
    public void syncFastWords(FastWordListP list, RequestDataCallback<FastWordListP> data) {
        http().get(FastWordListP.class, "/api/fast_words", null, data);
    }

    @Override
    public void fetchOnlineMatching(RequestDataCallback<OnlineMatching> data) {
        http().get(OnlineMatching.class, "/api/online_matchings", null, data);
    }

    @Override
    public void fetchDynamics(DynamicListP list, String data, RequestDataCallback<DynamicListP> p1) {
        http().get(DynamicListP.class, "/api/dynamics", params("type", data), p1);
    }

    @Override
    public void fetchGuardByKey(String callId, GuardListP list, RequestDataCallback<GuardListP> data) {
        http().get(GuardListP.class, "/api/guards", params("user_id", callId), data);
    }

    @Override
    public void fetchSignIn(RequestDataCallback<SignIn> data) {
        http().post(SignIn.class, "/api/sign_ins", null, data);
    }

    /**
     * Whether a plugin (the beauty filter) needs upgrading: type "upgrade" asks for the new
     * version, an empty type only for the tip to show before a call.
     */
    @Override
    public void fetchPluginUpdate(String type, RequestDataCallback<PluginUpdateP> data) {
        http().get(PluginUpdateP.class, "/api/plugins/upgrade", params("type", type), data);
    }

    /**
     * Reports a click on an ad ("fish"): its id, where it was shown, and the action ("click", or
     * "apk" when its download finished).
     */
    @Override
    public void fetchGeneralByStatus(String fishId, String clickFrom, String action, RequestDataCallback<GeneralResultP> data) {
        http().post(GeneralResultP.class, "/api/fishes/clicks", params("id", fishId, "click_from", clickFrom, "action", action), data);
    }

    @Override
    public void fetchGeneralByName(String name, RequestDataCallback<GeneralResultP> data) {
        http().get(GeneralResultP.class, "/api/users/check_nickname", params("nickname", name), data);
    }

    @Override
    public void fetchGeneralByKey(String key, RequestDataCallback<GeneralResultP> data) {
        http().get(GeneralResultP.class, "/api/users/general", params("key", key), data);
    }

    @Override
    public void fetchGeneralByType(int type, RequestDataCallback<GeneralResultP> data) {
        http().get(GeneralResultP.class, "/api/users/general", params("type", "" + type), data);
    }

    @Override
    public void fetchUserState(int p0, RequestDataCallback<BaseProtocol> data) {
        http().get(BaseProtocol.class, "/api/users/state", params("user_id", "" + p0), data);
    }

    @Override
    public void fetchUserOption(int p0, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/blacklists/cancel", params("user_id", "" + p0), data);
    }

    /**
     * The users the signed-in user follows, a page at a time.
     */
    @Override
    public void fetchFriends(UserListP list, RequestDataCallback<UserListP> data) {
        http().get(UserListP.class, "/api/follows", params("page", nextPage(list)), data);
    }

    @Override
    public void fetchFans(UserListP list, RequestDataCallback<UserListP> data) {
        http().get(UserListP.class, "/api/follows/fans", params("page", nextPage(list)), data);
    }

    @Override
    public void fetchBlacklist(UserListP list, RequestDataCallback<UserListP> data) {
        http().get(UserListP.class, "/api/blacklists", params("page", nextPage(list)), data);
    }

    @Override
    public void fetchUserInfo(String userId, RequestDataCallback<User> data) {
        http().get(User.class, "/api/users/detail", params("user_id", userId), data);
    }

    /**
     * The signed-in user's own record, with the menus of the personal page.
     */
    @Override
    public void fetchUserDetail(RequestDataCallback<User> data) {
        http().get(User.class, "/api/users/me", null, data);
    }

    /**
     * Reads the signed-in user's record again and keeps it as the app's current user (the session
     * id stays), then hands it on.
     */
    @Override
    public void refreshCurrentUser(final RequestDataCallback<User> data) {
        http().get(User.class, "/api/users/me", null, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user != null && user.getError() == 0) {
                    if (user.getSid() == null) user.setSid(RuntimeData.getInstance().getUser().getSid());
                    RuntimeData.getInstance().setUser(user);
                }
                if (data != null && !data.cancelled) data.dataCallback(user);
            }
        });
    }

    @Override
    public void fetchUserByFour(String p0, String p1, String p2, String p3, RequestDataCallback<User> data) {
        http().post(User.class, "/api/users/complete_profile", params("nickname", p0, "sex", p1, "age", p2, "avatar_url", p3), data);
    }

    /**
     * Signs in with what a third-party sign-in gave.
     */
    @Override
    public void thirdPartyLogin(ThirdLogin login, RequestDataCallback<User> data) {
        http().post(User.class, "/api/users/third_login", params("third_name", login.getThird_name(),
                "code", login.getCode(), "access_token", login.getAccess_token(), "openid", login.getOpenid()), data);
    }

    @Override
    public void fetchBaseByThree(String p0, String p1, String p2, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/users/reports", params("user_id", p0, "type", p1, "content", p2), data);
    }

    @Override
    public void submitGeneralForm(Map<String, String> form, RequestDataCallback<GeneralResultP> data) {
        http().post(GeneralResultP.class, "/api/users/general_form", form, data);
    }

    @Override
    public void updateRing(HashMap<String, String> params, RequestDataCallback<Ring> data) {
        http().post(Ring.class, "/api/rings/update", params, data);
    }

    /**
     * Calls the API address a link names and answers its result.
     */
    @Override
    public void fetchApiResult(String url, RequestDataCallback<ApiResult> data) {
        http().get(ApiResult.class, url, null, data);
    }

    @Override
    public void fetchUserOptions(String p0, RequestDataCallback<UserOptionP> data) {
        http().get(UserOptionP.class, "/api/users/options", params("type", p0), data);
    }

    @Override
    public void fetchDynamicCommentDetail(String commentId, RequestDataCallback<DynamicComment> data) {
        http().get(DynamicComment.class, "/api/dynamic_comments/detail", params("id", commentId), data);
    }

    @Override
    public void fetchDynamicByPage(int p0, int p1, RequestDataCallback<Dynamic> data) {
        http().get(Dynamic.class, "/api/dynamics/detail", params("id", "" + p0, "page", "" + p1), data);
    }

    /**
     * The album list last fetched for the user, or null; sends no request.
     */
    @Override
    public AlbumListP getCachedAlbumList(String userId) {
        return userId == null ? null : albums.get(userId);
    }
}
