/*
 * Declares the app's navigation surface as commands that each open a screen, dialog or share flow
 * from an id, a string key or a model object. Callers depend only on this interface, so one
 * implementation decides how each screen is reached. Many screens have overloads, letting a caller
 * pass a bare id or an object it already holds.
 */
package api;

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

import listener.ShareMenuListener;

/**
 * Commands that open the app's screens and dialogs. Every method returns void, so none reports
 * success back to its caller. Any outcome must come from other calls or listeners.
 */
public interface LiveRoomApi {
    /**
     * The nickname is passed beside the option protocol rather than inside it.
     */
    void openNickname(UserOptionP protocol, String nickname);

    /**
     * familyId is a String here and in several other family methods, while openFamilyVoiceRoom and
     * openFamilyChat take an int, so callers may need to convert between the two forms.
     */
    void openFamilyApplies(String familyId);

    void openRealPersonAuthResult(RealPersonAuth protocol);

    void openAboutUs();

    void openTeenagers();

    void openAccountSettings();

    void openDeleteAccount();

    void showShareDialog(ShareParam param);

    void openMySettings();

    void openUserBlacklist();

    void openPicturePreview(ShareMenuListener listener);

    /**
     * Overloaded with the UserForm version below; openReport and openChat have the same
     * int-or-UserForm pair.
     */
    void openUserDetail(int userId);

    void openUserDetail(UserForm form);

    void openAudioTag();

    void openBindMobile();

    void openLogin();

    void openReport(UserForm form);

    void openEditInfo(User user);

    void openMedals(UserForm form);

    void openFamilyMembers(Family family);

    void openVoiceRoomBackground(FamilyVoiceRoomP protocol);

    /**
     * The overload near the end that takes only familyId opens the same room without a red packet
     * id; openFamilyChat has a matching pair.
     */
    void openFamilyVoiceRoom(int familyId, String redPacketId);

    void openGroupChat(GroupChat groupChat);

    void openFamilyChat(int familyId, String redPacketId);

    /**
     * Takes no User, unlike the earlier overload, so nothing about the user is handed to the
     * screen.
     */
    void openEditInfo();

    void openReport(int userId);

    void openCreateVoiceRoom(String familyId);

    void openRedPacketRain(InterAction interAction);

    void openFollows();

    void openNotificationSettings();

    void openFamilyJoinCondition(Family family);

    void openGuards();

    void openAnchorEvaluate(String userId);

    void showThrowBallDialog(ThrowBallDialogInfo dialogInfo);

    void openQuickReplyList(String type);

    void openVisitors();

    void openTags();

    void openDynamicDetail(String dynamicId);

    void openCommonWords();

    void openCreateFamily();

    /**
     * The only method here taking the base Form; the other form-based methods take UserForm or
     * VideoForm.
     */
    void openTeenagersPassword(Form form);

    void openRealNameAuth(String verifyType);

    void openMonologue(String monologue);

    void openCompleteProfile();

    void openOccupation();

    void openCoverVideo();

    void openRelationship(String relationship);

    void openTeenagersStatus();

    void openMyAlbum();

    void openSayHello();

    void openBeautyOptions();

    void openMyDynamics();

    void enterRoom(LiveRoomP protocol);

    void openFeeSettings();

    void openFullScreenVideo(VideoForm form);

    void openFamilyManagement(Family family);

    /**
     * requestCode lets the caller tell this screen's returned result apart from others; no other
     * method here takes one.
     */
    void openFamilyUpdate(Family family, int requestCode);

    void openDynamicDetail(UserForm form);

    void openChat(UserForm form);

    void openVoiceRoomFinish(String param);

    void openMyAuth();

    void openLivingCamera();

    void openFamilyChat(Family family);

    void openSpeedDating(String type);

    void shareToFriends(ShareParam param);

    /**
     * tab is a free string, so the caller must pass a value the implementation recognises; nothing
     * here checks it.
     */
    void openMain(String tab);

    void openFamilyList(String type);

    void openVoiceRoomManage(User user);

    void openDynamicNotify();

    void openGroupMembers(GroupChat groupChat);

    void openVideoGoddess();

    void openFamilyDetail(String familyId);

    void openCreateDynamic();

    void showFamilyDialog(Family family);

    void openNobleSettings();

    void openUserGuards(int userId);

    void openPrivacySettings();

    void openFamilyBlacklist(String familyId);

    void openMyGifts();

    void openPermissionSettings();

    void openRealPersonAuth();

    void openGroupChatList();

    void openVoiceRoomRank(VoiceRoomBaseP protocol);

    void openChat(int userId);

    void showCallDialog();

    void openGeneralSettings();

    void showInteraction(InterAction interAction);

    void openGoddessSettings();

    void openFeedback();

    void openPhoneLogin();

    void openFamilyVoiceRoom(int familyId);

    void openCallLog();

    void openVideoDating();

    /**
     * type is a plain string key, as in openSpeedDating, openFamilyList and openQuickReplyList, so
     * an unknown value is not caught at compile time.
     */
    void showInviteShare(String type);
}
