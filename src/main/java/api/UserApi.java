/*
 * Declares the user-side operations: sign-in and registration, profile and settings, following,
 * blacklist and guards, dynamics and comments, medals, rings, air drops and fishes. Nearly all
 * methods return nothing and hand their result to a RequestDataCallback typed to that result.
 * fetchCometUrl takes its callback first, and fetchCurrentUser and getCachedAlbumList return a
 * value directly with no callback. Paged listings take an existing list object of the same type
 * their callback receives. Ids are int in some methods and String in others, so callers must match
 * each signature.
 */
package api;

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

/**
 * 用户相关接口
 */
public interface UserApi {

	/**
	 * Turns do-not-disturb on or off for the signed-in user; the flag comes before the callback.
	 */
	void setDisturbStatus(boolean disturb, RequestDataCallback<User> callback);

	/**
	 * The callback comes before the int id, the reverse of the other callback methods in this
	 * interface.
	 */
	void fetchCometUrl(RequestDataCallback<CometUrl> callback, int id);

	void fetchMedal(String id, String type, RequestDataCallback<Medals> callback);

	void cancelAccount(String userId, RequestDataCallback<GeneralResultP> callback);

	void saveUser(User user, String type, RequestDataCallback<User> callback);

	void fetchAlbumList(String userId, RequestDataCallback<AlbumListP> callback);

	/**
	 * Returns a User directly rather than through a callback, whereas refreshCurrentUser delivers
	 * a User through a callback.
	 */
	User fetchCurrentUser();

	/**
	 * Takes the same int id and int page as fetchDynamicByPage, but the result arrives as
	 * BaseProtocol rather than Dynamic.
	 */
	void fetchUserPage(int id, int page, RequestDataCallback<BaseProtocol> callback);

	void like(String id, String type, RequestDataCallback<Like> callback);

	void recoverAccount(String userId, RequestDataCallback<User> callback);

	/**
	 * Five Strings come before the int type, so content, id, reason, images and video must be
	 * given in exactly this order, and a swap still compiles.
	 */
	void createDynamic(String content, String id, String reason, String images, String video, int type, RequestDataCallback<Dynamic> callback);

	void unfollowUser(String userId, RequestDataCallback<BaseProtocol> callback);

	/**
	 * Takes the id as a String, while fetchDynamicById takes an int, and both deliver a Dynamic.
	 */
	void fetchDynamic(String id, RequestDataCallback<Dynamic> callback);

	void fetchDynamicById(int id, RequestDataCallback<Dynamic> callback);

	/**
	 * The list comes first and the userId second, while fetchDynamicPage puts the page before its
	 * list.
	 */
	void fetchUserDynamics(DynamicListP list, String userId, RequestDataCallback<DynamicListP> callback);

	void fetchDynamicPage(String page, DynamicListP list, RequestDataCallback<DynamicListP> callback);

	void fetchFollowingDynamics(DynamicListP list, RequestDataCallback<DynamicListP> callback);

	void fetchUserStatus(String type, RequestDataCallback<GeneralResultP> callback);

	/**
	 * userId is an int here, though most methods in this interface take it as a String.
	 */
	void fetchAbilities(int userId, String tag, RequestDataCallback<AbilitiesP> callback);

	/**
	 * Mobile, code and token are all Strings, so only their position tells them apart.
	 */
	void loginWithCode(String mobile, String code, String token, RequestDataCallback<User> callback);

	void bindMobile(String mobile, String code, RequestDataCallback<User> callback);

	void submitRealPersonAuth(String imageUrl, String historyId, String type, String token, RequestDataCallback<RealPersonAuth> callback);

	void updateAvatar(String avatarUrl, RequestDataCallback<BaseProtocol> callback);

	void fetchSignInList(RequestDataCallback<SignInListP> callback);

	/**
	 * This overload adds a trailing String before the callback. Dropping it selects the sendRing
	 * overload further down.
	 */
	void sendRing(String userId, int ringId, String content, RequestDataCallback<Ring> callback);

	void fetchBackground(RequestDataCallback<GeneralResultP> callback);

	/**
	 * Takes a general Map, while updateRing further down requires a HashMap.
	 */
	void submitUserForm(Map<String, String> form, RequestDataCallback<BaseProtocol> callback);

	void register(String mobile, String code, String password, RequestDataCallback<User> callback);

	void fetchFastWords(FastWordListP list, String type, RequestDataCallback<FastWordListP> callback);

	/**
	 * Five Strings in a row: dynamicId, content, replyId, type and extra.
	 */
	void sendDynamicComment(String dynamicId, String content, String replyId, String type, String extra, RequestDataCallback<DynamicComment> callback);

	void updateNickname(String nickname, RequestDataCallback<BaseProtocol> callback);

	void sendSmsCode(String mobile, RequestDataCallback<BaseProtocol> callback);

	/**
	 * The two image URLs follow the name and the id number, and all four are Strings.
	 */
	void uploadIdCard(String realName, String idCard, String positiveUrl, String contraryUrl, RequestDataCallback<UploadIdCard> callback);

	void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> callback);

	void fetchSmsToken(String mobile, String type, String code, RequestDataCallback<SmsToken> callback);

	void fetchUserMedals(String userId, MedalsListP list, RequestDataCallback<MedalsListP> callback);

	void fetchGeneralList(RequestDataCallback<GeneralResultP> callback);

	void fetchUserGifts(String userId, String type, RequestDataCallback<GiftListP> callback);

	/**
	 * Takes the user id as an int, while unfollowUser takes a String, so the two calls need the id
	 * in different forms.
	 */
	void followUser(int userId, RequestDataCallback<BaseProtocol> callback);

	void fetchVisitors(UserListP list, RequestDataCallback<UserListP> callback);

	void fetchIdCard(RequestDataCallback<UploadIdCard> callback);

	void likeDynamic(String id, String type, RequestDataCallback<Dynamic> callback);

	void fetchMedalsByType(String type, MedalsListP list, RequestDataCallback<MedalsListP> callback);

	/**
	 * Adds a user with a String userId, while removeFromBlacklist takes an int.
	 */
	void addToBlacklist(String userId, RequestDataCallback<BaseProtocol> callback);

	void bindPushCid(String cid, RequestDataCallback<BaseProtocol> callback);

	void deleteDynamic(int id, RequestDataCallback<GeneralResultP> callback);

	/**
	 * Mixes types: an int id, a String userId and an int type.
	 */
	void removeGuard(int id, String userId, int type, RequestDataCallback<GuardRemove> callback);

	/**
	 * Content comes before the int type here, while submitUserReport puts a String type before
	 * content.
	 */
	void reportUser(String userId, String content, int type, RequestDataCallback<BaseProtocol> callback);

	/**
	 * The ads ("fishes") of one type shown at one point of the app.
	 */
	void fetchFishes(int type, String point, RequestDataCallback<FishesP> callback);

	/**
	 * Mobile, password and type are all Strings, so only their position tells them apart.
	 */
	void loginWithPassword(String mobile, String password, String type, RequestDataCallback<User> callback);

	void fetchUserRanks(int page, UserListP list, RequestDataCallback<UserListP> callback);

	void fetchNearbyUsers(UserListP list, RequestDataCallback<UserListP> callback);

	void fetchToken(String type, RequestDataCallback<GeneralResultP> callback);

	/**
	 * Takes only a callback, unlike AppApi.logout, which takes a session id and a URL.
	 */
	void logout(RequestDataCallback<BaseProtocol> callback);

	/**
	 * The page is a String here, as in fetchDynamicPage, while fetchUserRanks and fetchGuardList
	 * take it as an int.
	 */
	void fetchAirDropList(String sourceType, String sourceId, String page, RequestDataCallback<AirDropListP> callback);

	/**
	 * This is the shorter sendRing overload, without the trailing String.
	 */
	void sendRing(String userId, int ringId, RequestDataCallback<Ring> callback);

	void fetchAirDropActivities(String type, String id, RequestDataCallback<AirDropActivities> callback);

	void fetchGreetCheck(String userId, RequestDataCallback<GreetCheck> callback);

	void receiveAirDrop(String id, RequestDataCallback<AirDrop> callback);

	void fetchGuardList(int page, GuardListP list, RequestDataCallback<GuardListP> callback);

	/**
	 * Profile fields go in as a map of String to String, and a User comes back through the
	 * callback.
	 */
	void updateUserProfile(Map<String, String> profile, RequestDataCallback<User> callback);

	void saveUserSetting(String key, String value, RequestDataCallback<BaseProtocol> callback);

	void fetchLike(String id, String type, RequestDataCallback<Like> callback);

	void syncFastWords(FastWordListP list, RequestDataCallback<FastWordListP> callback);

	void fetchOnlineMatching(RequestDataCallback<OnlineMatching> callback);

	/**
	 * The list object comes first, then the type.
	 */
	void fetchDynamics(DynamicListP list, String type, RequestDataCallback<DynamicListP> callback);

	void fetchUserGuards(String userId, GuardListP list, RequestDataCallback<GuardListP> callback);

	void signIn(RequestDataCallback<SignIn> callback);

	void fetchPluginUpdate(String type, RequestDataCallback<PluginUpdateP> callback);

	void reportFishClick(String fishId, String clickFrom, String action, RequestDataCallback<GeneralResultP> callback);

	void checkNickname(String nickname, RequestDataCallback<GeneralResultP> callback);

	void fetchGeneralByKey(String key, RequestDataCallback<GeneralResultP> callback);

	void fetchGeneralByType(int type, RequestDataCallback<GeneralResultP> callback);

	/**
	 * Takes an int userId and delivers BaseProtocol, while fetchUserStatus takes a String type and
	 * delivers GeneralResultP.
	 */
	void fetchUserState(int userId, RequestDataCallback<BaseProtocol> callback);

	void removeFromBlacklist(int userId, RequestDataCallback<BaseProtocol> callback);

	void fetchFriends(UserListP list, RequestDataCallback<UserListP> callback);

	void fetchFans(UserListP list, RequestDataCallback<UserListP> callback);

	void fetchBlacklist(UserListP list, RequestDataCallback<UserListP> callback);

	/**
	 * Needs a userId, while fetchUserDetail takes none.
	 */
	void fetchUserInfo(String userId, RequestDataCallback<User> callback);

	void fetchUserDetail(RequestDataCallback<User> callback);

	void refreshCurrentUser(RequestDataCallback<User> callback);

	/**
	 * Sex and age are passed as Strings, not numbers.
	 */
	void completeProfile(String nickname, String sex, String age, String avatarUrl, RequestDataCallback<User> callback);

	void thirdPartyLogin(ThirdLogin login, RequestDataCallback<User> callback);

	/**
	 * Type sits between userId and content here, the reverse of reportUser.
	 */
	void submitUserReport(String userId, String type, String content, RequestDataCallback<BaseProtocol> callback);

	void submitGeneralForm(Map<String, String> form, RequestDataCallback<GeneralResultP> callback);

	/**
	 * Requires a HashMap, so a value declared only as Map must be converted first.
	 */
	void updateRing(HashMap<String, String> params, RequestDataCallback<Ring> callback);

	void fetchApiResult(String url, RequestDataCallback<ApiResult> callback);

	void fetchUserOptions(String type, RequestDataCallback<UserOptionP> callback);

	void fetchDynamicCommentDetail(String commentId, RequestDataCallback<DynamicComment> callback);

	/**
	 * Delivers a Dynamic, while fetchUserPage, with the same two ints, delivers BaseProtocol.
	 */
	void fetchDynamicByPage(int id, int page, RequestDataCallback<Dynamic> callback);

	/**
	 * Returns directly with no callback, unlike fetchAlbumList, which takes the same userId and
	 * delivers its result through a callback.
	 */
	AlbumListP getCachedAlbumList(String userId);

}
