/*
 * Every call here returns immediately without reading its arguments, touching the LiveRoomApi
 * passed in, or changing any state. The class has no fields and keeps nothing between calls, so
 * calls may come in any order and from any thread with the same outcome. Several commands are
 * overloaded to take either an id or a richer model object, and every overload is equally empty.
 * Because no argument is read, null values pass through without error.
 */
package api;

import listener.ShareMenuListener;

import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;

/**
 * Static no-op bodies of the router's commands, each named after the command it stands behind.
 */
public final class ActionDispatcher {

   /**
    * Returns without using api, as does every method below, so none of them can fail or needs a
    * null check.
    */
   public static void openMyDynamics(LiveRoomApi api) {
   }

   public static void openCreateDynamic(LiveRoomApi api) {
   }

   public static void openAboutUs(LiveRoomApi api) {
   }

   public static void openVideoGoddess(LiveRoomApi api) {
   }

   /**
    * The family id arrives here as a String, while openFamilyVoiceRoom and openFamilyChat take an
    * int; the body ignores it either way.
    */
   public static void openFamilyApplies(LiveRoomApi api, String familyId) {
   }

   public static void openRealPersonAuth(LiveRoomApi api) {
   }

   public static void openFamilyList(LiveRoomApi api, String type) {
   }

   public static void openCommonWords(LiveRoomApi api) {
   }

   public static void openAccountSettings(LiveRoomApi api) {
   }

   public static void openDeleteAccount(LiveRoomApi api) {
   }

   public static void openGroupList(LiveRoomApi api) {
   }

   public static void openNotifyPermissionSetting(LiveRoomApi api) {
   }

   /**
    * The listener is never stored or invoked, so a caller waiting on it gets no callback from
    * here.
    */
   public static void openPicturePreview(LiveRoomApi api, ShareMenuListener listener) {
   }

   public static void openFollows(LiveRoomApi api) {
   }

   public static void openBeautySetting(LiveRoomApi api) {
   }

   public static void openMedals(LiveRoomApi api, UserForm form) {
   }

   /**
    * One of two overloads, the other adding a red packet id; neither body reads its arguments.
    */
   public static void openFamilyVoiceRoom(LiveRoomApi api, int familyId) {
   }

   public static void openNickname(LiveRoomApi api, UserOptionP option, String nickname) {
   }

   public static void openPrivacySettings(LiveRoomApi api) {
   }

   /**
    * Overloaded by a version taking a String dynamic id below; choosing one overload over the
    * other changes nothing at run time.
    */
   public static void openDynamicDetail(LiveRoomApi api, UserForm form) {
   }

   public static void openSpeedDating(LiveRoomApi api, String type) {
   }

   public static void openFamilyChat(LiveRoomApi api, int familyId, String redPacketId) {
   }

   public static void showInviteShare(LiveRoomApi api, String type) {
   }

   public static void openMyAlbum(LiveRoomApi api) {
   }

   public static void openFamilyJoinCondition(LiveRoomApi api, Family family) {
   }

   public static void shareToFriends(LiveRoomApi api, ShareParam param) {
   }

   public static void openSayHello(LiveRoomApi api) {
   }

   public static void openAnchorEvaluate(LiveRoomApi api, String userId) {
   }

   public static void openVoiceRoomFinish(LiveRoomApi api, String param) {
   }

   public static void openDynamicNotify(LiveRoomApi api) {
   }

   public static void openMyGifts(LiveRoomApi api) {
   }

   public static void openUserGuards(LiveRoomApi api, int userId) {
   }

   public static void openDynamicDetail(LiveRoomApi api, String dynamicId) {
   }

   public static void openGoddessSettings(LiveRoomApi api) {
   }

   public static void openCoverVideo(LiveRoomApi api) {
   }

   public static void openGeneralSettings(LiveRoomApi api) {
   }

   public static void openBlacklist(LiveRoomApi api) {
   }

   /**
    * Takes an int user id; the UserForm overload further down is equally empty.
    */
   public static void openUserDetail(LiveRoomApi api, int userId) {
   }

   public static void showShareDialog(LiveRoomApi api, ShareParam param) {
   }

   public static void openCreateVoiceRoom(LiveRoomApi api, String familyId) {
   }

   public static void openDetail(LiveRoomApi api, String id) {
   }

   public static void openEditInfo(LiveRoomApi api, User user) {
   }

   /**
    * Paired with openChat(api, int); openReport and openUserDetail have the same pairing of a
    * UserForm and an int user id.
    */
   public static void openChat(LiveRoomApi api, UserForm form) {
   }

   public static void openVoiceRoomBackground(LiveRoomApi api, FamilyVoiceRoomP room) {
   }

   public static void openTeenagers(LiveRoomApi api) {
   }

   public static void openAudioTag(LiveRoomApi api) {
   }

   public static void openPermissionSettings(LiveRoomApi api) {
   }

   public static void openCallLog(LiveRoomApi api) {
   }

   public static void openFamilyChat(LiveRoomApi api, Family family) {
   }

   public static void openUserSetting(LiveRoomApi api) {
   }

   public static void openVideoDating(LiveRoomApi api) {
   }

   public static void openBindMobile(LiveRoomApi api) {
   }

   public static void openTeenagersPassword(LiveRoomApi api, Form form) {
   }

   public static void openFamilyVoiceRoom(LiveRoomApi api, int familyId, String redPacketId) {
   }

   public static void openFamilyDetail(LiveRoomApi api, String familyId) {
   }

   public static void openCreateFamily(LiveRoomApi api) {
   }

   public static void openMyAuth(LiveRoomApi api) {
   }

   public static void openFamilyManagement(LiveRoomApi api, Family family) {
   }

   public static void openFamilyPage(LiveRoomApi api, Family family) {
   }

   public static void openGroupMembers(LiveRoomApi api, GroupChat groupChat) {
   }

   public static void openRedPacketRain(LiveRoomApi api, InterAction action) {
   }

   public static void openUserDetail(LiveRoomApi api, UserForm form) {
   }

   public static void openChat(LiveRoomApi api, int userId) {
   }

   public static void openReport(LiveRoomApi api, UserForm form) {
   }

   /**
    * The key is not looked up or matched against anything, so any string, empty or null, has the
    * same effect: none.
    */
   public static void openByKey(LiveRoomApi api, String key) {
   }

   public static void openFamilyMembers(LiveRoomApi api, Family family) {
   }

   public static void openQuickReply(LiveRoomApi api, String type) {
   }

   public static void openVoiceRoomRank(LiveRoomApi api, VoiceRoomBaseP room) {
   }

   public static void showThrowBallDialog(LiveRoomApi api, ThrowBallDialogInfo info) {
   }

   public static void openGroupChat(LiveRoomApi api, GroupChat groupChat) {
   }

   public static void openFeedback(LiveRoomApi api) {
   }

   /**
    * The requestCode is not used to start anything, so no result will come back under it.
    */
   public static void openFamilyUpdate(LiveRoomApi api, Family family, int requestCode) {
   }

   /**
    * No room is entered; the LiveRoomP is neither read nor kept.
    */
   public static void enterRoom(LiveRoomApi api, LiveRoomP room) {
   }

   public static void openLivingCamera(LiveRoomApi api) {
   }

   public static void openTeenagersStatus(LiveRoomApi api) {
   }

   public static void showCallDialog(LiveRoomApi api) {
   }

   public static void openMonologue(LiveRoomApi api, String monologue) {
   }

   public static void openGuards(LiveRoomApi api) {
   }

   public static void openReport(LiveRoomApi api, int userId) {
   }

   public static void openFeeSettings(LiveRoomApi api) {
   }

   public static void openRealPersonAuthResult(LiveRoomApi api, RealPersonAuth auth) {
   }

   public static void openNobleSettings(LiveRoomApi api) {
   }

   public static void showInteraction(LiveRoomApi api, InterAction action) {
   }

   /**
    * Like every other method here, it ignores its VideoForm and returns nothing.
    */
   public static void openFullScreenVideo(LiveRoomApi api, VideoForm form) {
   }
}
