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
 * Commands for the live room screen. Every method returns void, so none reports success back to
 * its caller. Any outcome must come from other calls or listeners.
 */
public interface LiveRoomApi {
    /**
     * The cover image is passed beside the option protocol rather than inside it.
     */
    void applyUserOption(UserOptionP protocol, String coverImage);

    void showMessage2(String message);

    void onRealPersonAuth(RealPersonAuth protocol);

    void closeRoomPanel();

    void openGiftPanel();

    void hideKeyboard();

    void refreshRoomInfo();

    void shareRoom(ShareParam param);

    void startLiveStream();

    void stopLiveStream();

    /**
     * Replaces or sets the one listener handed to the room. The interface offers no way to add
     * several listeners.
     */
    void setRoomListener(ShareMenuListener listener);

    void setMicState(int state);

    void submitUserForm(UserForm form);

    void muteAll();

    void unmuteAll();

    void showRoomRules();

    void updateUserForm(UserForm form);

    void showUserCard(User user);

    void createUser(UserForm form);

    void showFamilyInfo(Family family);

    void joinFamilyVoiceRoom(FamilyVoiceRoomP protocol);

    void setRoomTag(int tagId, String imageUrl);

    void joinGroupChat(GroupChat groupChat);

    void setRoomNotice(int noticeId, String content);

    void clearChatHistory();

    /**
     * The position identifies a seat by int. Its valid range is not fixed by this interface.
     */
    void kickSeat(int position);

    void sendRoomMessage(String message);

    void handleInteraction(InterAction interAction);

    void resetRoom();

    void showRankList();

    void leaveFamily(Family family);

    void lockRoom();

    void setRoomPassword(String password);

    void showThrowBallDialog(ThrowBallDialogInfo dialogInfo);

    void showGiftNotice(String message);

    void pauseRoom();

    void resumeRoom();

    void setRoomTitle(String title);

    void dismissDialogs();

    void showFollowButton();

    void submitForm(Form form);

    void setRoomCover(String coverImage);

    void setBackground(String bgImage);

    void showRecharge();

    void openMicSeat();

    void closeMicSeat();

    void showError(String error);

    void startCountdown();

    void toggleCamera();

    void switchCamera();

    void showVipPanel();

    void showMenu();

    void enterRoom(LiveRoomP protocol);

    void exitRoomPanel();

    void submitVideoForm(VideoForm form);

    void applyFamily(Family family);

    /**
     * The role is a plain int. Callers and implementers must agree on which values are allowed.
     */
    void setFamilyRole(Family family, int role);

    /**
     * Validation, saving, updating, submitting and creating each take a UserForm through separate
     * methods. Callers choose which step to run.
     */
    void validateUserForm(UserForm form);

    void saveUserForm(UserForm form);

    void showAnnouncement(String content);

    void hideGiftPanel();

    void hideMicPanel();

    void inviteFamily(Family family);

    /**
     * The parameter keeps the name bgImage, the same as in setBackground. Go by the call site, not
     * the name, when passing a value.
     */
    void playSound(String bgImage);

    void shareToFriends(ShareParam param);

    void setRoomBadge(String image);

    void reportRoom(String message);

    void blockUser(User user);

    void confirmExit();

    void leaveGroupChat(GroupChat groupChat);

    void showOnlineList();

    void setRoomName(String name);

    void showSettings();

    void joinFamily(Family family);

    void showMicMenu();

    /**
     * Volume and mic level are plain ints with no range enforced by the interface.
     */
    void setVolume(int volume);

    void loadRoom();

    void showTip(String message);

    void refreshMicSeats();

    void hideMenu();

    void showGuide();

    void showRedPacket();

    void bindVoiceRoom(VoiceRoomBaseP protocol);

    void setSeatCount(int count);

    void showCallDialog();

    void destroyRoom();

    void showInteraction(InterAction interAction);

    void showProfile();

    void hideRoomPanel();

    void showFansList();

    void setMicLevel(int level);

    void showMusicPlayer();

    void showRoomStatus();

    void showWarning(String warning);
}
