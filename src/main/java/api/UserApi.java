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
	 * The flag is the only input, and it comes before the callback.
	 */
	void fetchUserByFlag(boolean flag, RequestDataCallback<User> data);

	/**
	 * The callback comes before the int here, the reverse of the usual order in this interface.
	 */
	void fetchCometUrl(RequestDataCallback<CometUrl> data, int callId);

	void fetchMedal(String callId, String p1, RequestDataCallback<Medals> data);

	void fetchUserGeneralResult(String callId, RequestDataCallback<GeneralResultP> data);

	void saveUser(User user, String p1, RequestDataCallback<User> data);

	void fetchAlbumList(String callId, RequestDataCallback<AlbumListP> data);

	/**
	 * This returns synchronously with no request, unlike refreshCurrentUser, which goes through a
	 * callback.
	 */
	User fetchCurrentUser();

	void fetchUserPage(int callId, int p1, RequestDataCallback<BaseProtocol> data);

	void fetchLikeByPair(String callId, String p1, RequestDataCallback<Like> data);

	void fetchUserByName(String sex, RequestDataCallback<User> data);

	/**
	 * The int named data is the sixth argument, and the callback is the one named p6.
	 */
	void fetchDynamicByParams(String p0, String callId, String reason, String p3, String p4, int data, RequestDataCallback<Dynamic> p6);

	void fetchUserBase(String count, RequestDataCallback<BaseProtocol> data);

	void fetchDynamic(String callId, RequestDataCallback<Dynamic> data);

	void fetchDynamicById(int id, RequestDataCallback<Dynamic> data);

	void syncDynamics(DynamicListP list, String callId, RequestDataCallback<DynamicListP> data);

	void fetchDynamicPage(String page, DynamicListP list, RequestDataCallback<DynamicListP> data);

	void syncDynamicList(DynamicListP list, RequestDataCallback<DynamicListP> data);

	void fetchUserStatus(String page, RequestDataCallback<GeneralResultP> data);

	void fetchAbilities(int userId, String tag, RequestDataCallback<AbilitiesP> data);

	/**
	 * The third String is named data. The callback is p3.
	 */
	void fetchUserByCode(String p0, String p1, String data, RequestDataCallback<User> p3);

	void fetchUserByKey(String callId, String p1, RequestDataCallback<User> data);

	/**
	 * Four Strings come first, ending with one named data. The callback is the last parameter.
	 */
	void fetchRealPersonAuth(String compressPath, String histroyId, String p2, String data, RequestDataCallback<RealPersonAuth> p4);

	void fetchBaseResult(String frontPath, RequestDataCallback<BaseProtocol> data);

	void fetchSignInList(RequestDataCallback<SignInListP> data);

	/**
	 * This overload adds a trailing String before the callback. Dropping it selects the fetchRing
	 * overload further down.
	 */
	void fetchRing(String callId, int p1, String data, RequestDataCallback<Ring> p3);

	void fetchBackground(RequestDataCallback<GeneralResultP> data);

	/**
	 * This takes a Map form, while updateRing requires the concrete HashMap type.
	 */
	void submitUserForm(Map<String, String> data, RequestDataCallback<BaseProtocol> p2);

	void fetchUserByThree(String callId, String p1, String p2, RequestDataCallback<User> data);

	void fetchFastWords(FastWordListP list, String p1, RequestDataCallback<FastWordListP> data);

	void fetchDynamicComment(String callId, String p1, String p2, String p3, String data, RequestDataCallback<DynamicComment> p5);

	void fetchBaseByName(String sName, RequestDataCallback<BaseProtocol> data);

	void fetchBaseByPhone(String sPhone, RequestDataCallback<BaseProtocol> data);

	void uploadIdCard(String callId, String content, String code, String data, RequestDataCallback<UploadIdCard> p4);

	void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> data);

	void fetchSmsToken(String callId, String p1, String p2, RequestDataCallback<SmsToken> data);

	void syncMedals(String callId, MedalsListP list, RequestDataCallback<MedalsListP> data);

	void fetchGeneralList(RequestDataCallback<GeneralResultP> data);

	void fetchGiftList(String callId, String p1, RequestDataCallback<GiftListP> data);

	/**
	 * The callback here is named p1 and follows a single int.
	 */
	void fetchUser(int p0, RequestDataCallback<BaseProtocol> p1);

	void fetchUserListByIds(UserListP list, RequestDataCallback<UserListP> data);

	void fetchIdCard(RequestDataCallback<UploadIdCard> data);

	void fetchDynamicByPair(String callId, String data, RequestDataCallback<Dynamic> p2);

	void fetchMedalsByKey(String callId, MedalsListP list, RequestDataCallback<MedalsListP> data);

	void fetchUserById(String callId, RequestDataCallback<BaseProtocol> data);

	void fetchBaseByToken(String callId, RequestDataCallback<BaseProtocol> data);

	/**
	 * The int argument is named data. The callback is p1.
	 */
	void fetchGeneralById(int data, RequestDataCallback<GeneralResultP> p1);

	/**
	 * Two ints surround the String, so the first and third arguments can be swapped without a
	 * compile error.
	 */
	void fetchGuardRemove(int arr, String callId, int list, RequestDataCallback<GuardRemove> data);

	void fetchUserRelation(String callId, String content, int type, RequestDataCallback<BaseProtocol> data);

	/**
	 * The int comes first, then a String named data, then the callback.
	 */
	void fetchFishes(int callId, String data, RequestDataCallback<FishesP> p2);

	void fetchUserByThreeKeys(String p0, String p1, String p2, RequestDataCallback<User> data);

	void syncUserRanks(int page, UserListP list, RequestDataCallback<UserListP> data);

	void fetchUserBaseByKey(UserListP p0, RequestDataCallback<UserListP> data);

	void fetchUserByToken(String type, RequestDataCallback<GeneralResultP> p1);

	void fetchUserGeneral(RequestDataCallback<BaseProtocol> data);

	void fetchAirDropList(String type, String p1, String data, RequestDataCallback<AirDropListP> p3);

	/**
	 * This is the shorter fetchRing overload, without the trailing String.
	 */
	void fetchRing(String callId, int p1, RequestDataCallback<Ring> data);

	void fetchAirDropActivities(String p0, String p1, RequestDataCallback<AirDropActivities> data);

	void fetchGreetCheck(String callId, RequestDataCallback<GreetCheck> data);

	void fetchAirDrop(String callId, RequestDataCallback<AirDrop> data);

	void fetchGuardList(int page, GuardListP list, RequestDataCallback<GuardListP> data);

	/**
	 * The map is named gift but feeds a User result.
	 */
	void updateUserProfile(Map<String, String> gift, RequestDataCallback<User> p2);

	void fetchBaseByPair(String p0, String p1, RequestDataCallback<BaseProtocol> data);

	void fetchLike(String callId, String list, RequestDataCallback<Like> data);

	void syncFastWords(FastWordListP list, RequestDataCallback<FastWordListP> data);

	void fetchOnlineMatching(RequestDataCallback<OnlineMatching> data);

	/**
	 * The String is named data and the callback p1. The list object comes first.
	 */
	void fetchDynamics(DynamicListP list, String data, RequestDataCallback<DynamicListP> p1);

	void fetchGuardByKey(String callId, GuardListP list, RequestDataCallback<GuardListP> data);

	void fetchSignIn(RequestDataCallback<SignIn> data);

	/**
	 * The String is named data and the callback p2.
	 */
	void fetchPluginUpdate(String data, RequestDataCallback<PluginUpdateP> p2);

	void fetchGeneralByStatus(String p0, String p1, String p2, RequestDataCallback<GeneralResultP> data);

	void fetchGeneralByName(String name, RequestDataCallback<GeneralResultP> data);

	void fetchGeneralByKey(String key, RequestDataCallback<GeneralResultP> data);

	void fetchGeneralByType(int type, RequestDataCallback<GeneralResultP> data);

	void fetchUserState(int p0, RequestDataCallback<BaseProtocol> data);

	void fetchUserOption(int p0, RequestDataCallback<BaseProtocol> data);

	void fetchFriends(UserListP list, RequestDataCallback<UserListP> data);

	void fetchFans(UserListP list, RequestDataCallback<UserListP> data);

	void fetchBlacklist(UserListP list, RequestDataCallback<UserListP> data);

	void fetchUserInfo(String userId, RequestDataCallback<User> data);

	void fetchUserDetail(RequestDataCallback<User> data);

	void refreshCurrentUser(RequestDataCallback<User> data);

	void fetchUserByFour(String p0, String p1, String p2, String p3, RequestDataCallback<User> data);

	void thirdPartyLogin(ThirdLogin login, RequestDataCallback<User> data);

	void fetchBaseByThree(String p0, String p1, String p2, RequestDataCallback<BaseProtocol> data);

	void submitGeneralForm(Map<String, String> form, RequestDataCallback<GeneralResultP> data);

	/**
	 * This declares HashMap, so a plain Map must be copied into a HashMap before calling.
	 */
	void updateRing(HashMap<String, String> params, RequestDataCallback<Ring> data);

	void fetchApiResult(String p0, RequestDataCallback<ApiResult> data);

	void fetchUserOptions(String p0, RequestDataCallback<UserOptionP> data);

	void fetchDynamicCommentDetail(String commentId, RequestDataCallback<DynamicComment> data);

	void fetchDynamicByPage(int p0, int p1, RequestDataCallback<Dynamic> data);

	/**
	 * This returns synchronously, so it may give a cached value without any request.
	 */
	AlbumListP getCachedAlbumList(String userId);

}
