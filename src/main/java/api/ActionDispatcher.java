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
 * Static no-op methods taking a LiveRoomApi.
 */
public final class ActionDispatcher {

   /**
    * Every method here returns at once without reading its arguments. A null api or any other
    * parameter value is accepted, and nothing is shown, stored or sent.
    */
   public static void showEmoticons(LiveRoomApi api) {
   }

   public static void openDialog(LiveRoomApi api) {
   }

   public static void closeDialog(LiveRoomApi api) {
   }

   public static void refreshList(LiveRoomApi api) {
   }

   public static void showMessage(LiveRoomApi api, String message) {
   }

   public static void scrollToTop(LiveRoomApi api) {
   }

   public static void showError(LiveRoomApi api, String message) {
   }

   public static void clearCache(LiveRoomApi api) {
   }

   public static void hideKeyboard(LiveRoomApi api) {
   }

   public static void refreshView(LiveRoomApi api) {
   }

   public static void onLogin(LiveRoomApi api) {
   }

   public static void refreshBadge(LiveRoomApi api) {
   }

   public static void applyFilter(LiveRoomApi api, ShareMenuListener listener) {
   }

   public static void resetPage(LiveRoomApi api) {
   }

   public static void onRetry(LiveRoomApi api) {
   }

   public static void fillUserForm(LiveRoomApi api, UserForm form) {
   }

   /**
    * Any int is accepted, including negative values; no range is checked.
    */
   public static void setProgress(LiveRoomApi api, int progress) {
   }

   public static void applyOption(LiveRoomApi api, UserOptionP option, String value) {
   }

   public static void loadData(LiveRoomApi api) {
   }

   public static void validateUserForm(LiveRoomApi api, UserForm form) {
   }

   public static void showSubtitle(LiveRoomApi api, String text) {
   }

   /**
    * Neither seconds nor text is read, so no countdown or timer is started.
    */
   public static void showCountdown(LiveRoomApi api, int seconds, String text) {
   }

   public static void showWarning(LiveRoomApi api, String message) {
   }

   public static void flashScreen(LiveRoomApi api) {
   }

   public static void bindFamily(LiveRoomApi api, Family family) {
   }

   /**
    * No share is performed, and the ShareParam is neither read nor kept.
    */
   public static void shareToPlatform(LiveRoomApi api, ShareParam param) {
   }

   public static void requestFocus(LiveRoomApi api) {
   }

   public static void showToastText(LiveRoomApi api, String text) {
   }

   public static void showNotice(LiveRoomApi api, String text) {
   }

   public static void onBackPressed(LiveRoomApi api) {
   }

   public static void notifyDataChanged(LiveRoomApi api) {
   }

   public static void setVolume(LiveRoomApi api, int volume) {
   }

   public static void setSubtitle(LiveRoomApi api, String text) {
   }

   public static void initView(LiveRoomApi api) {
   }

   public static void clearInput(LiveRoomApi api) {
   }

   public static void onDestroy(LiveRoomApi api) {
   }

   public static void onLogout(LiveRoomApi api) {
   }

   public static void setStatusCode(LiveRoomApi api, int code) {
   }

   public static void shareContent(LiveRoomApi api, ShareParam param) {
   }

   public static void showDialogMessage(LiveRoomApi api, String message) {
   }

   public static void openUrl(LiveRoomApi api, String url) {
   }

   public static void showUserCard(LiveRoomApi api, User user) {
   }

   public static void saveUserForm(LiveRoomApi api, UserForm form) {
   }

   public static void showFamilyRoom(LiveRoomApi api, FamilyVoiceRoomP room) {
   }

   public static void onCreate(LiveRoomApi api) {
   }

   public static void vibrate(LiveRoomApi api) {
   }

   public static void onHide(LiveRoomApi api) {
   }

   public static void onShow(LiveRoomApi api) {
   }

   public static void openFamily(LiveRoomApi api, Family family) {
   }

   public static void loadConfig(LiveRoomApi api) {
   }

   public static void onResume(LiveRoomApi api) {
   }

   public static void playSound(LiveRoomApi api) {
   }

   /**
    * The form is not validated or submitted, so calling this has no effect on it.
    */
   public static void submitForm(LiveRoomApi api, Form form) {
   }

   public static void setSeatState(LiveRoomApi api, int state, String text) {
   }

   public static void setTitleText(LiveRoomApi api, String text) {
   }

   public static void resetCounter(LiveRoomApi api) {
   }

   public static void onPause(LiveRoomApi api) {
   }

   public static void updateFamily(LiveRoomApi api, Family family) {
   }

   public static void showFamilyDetail(LiveRoomApi api, Family family) {
   }

   public static void showGroupChat(LiveRoomApi api, GroupChat groupChat) {
   }

   public static void handleInterAction(LiveRoomApi api, InterAction action) {
   }

   public static void submitUserForm(LiveRoomApi api, UserForm form) {
   }

   public static void setBadgeCount(LiveRoomApi api, int count) {
   }

   public static void bindUserForm(LiveRoomApi api, UserForm form) {
   }

   public static void showHint(LiveRoomApi api, String text) {
   }

   public static void showFamilyMembers(LiveRoomApi api, Family family) {
   }

   public static void showTip(LiveRoomApi api, String text) {
   }

   public static void showVoiceRoom(LiveRoomApi api, VoiceRoomBaseP room) {
   }

   public static void showThrowBallDialog(LiveRoomApi api, ThrowBallDialogInfo info) {
   }

   public static void joinGroupChat(LiveRoomApi api, GroupChat groupChat) {
   }

   public static void hideLoading(LiveRoomApi api) {
   }

   public static void showFamilyLevel(LiveRoomApi api, Family family, int level) {
   }

   public static void showLiveRoom(LiveRoomApi api, LiveRoomP room) {
   }

   public static void hideProgress(LiveRoomApi api) {
   }

   public static void onStart(LiveRoomApi api) {
   }

   public static void showLoading(LiveRoomApi api) {
   }

   public static void setAvatarUrl(LiveRoomApi api, String url) {
   }

   public static void onStop(LiveRoomApi api) {
   }

   /**
    * Any seat number is accepted, and no seat state changes.
    */
   public static void removeFromSeat(LiveRoomApi api, int seat) {
   }

   public static void onDismiss(LiveRoomApi api) {
   }

   public static void showRealPersonAuth(LiveRoomApi api, RealPersonAuth auth) {
   }

   public static void onAttach(LiveRoomApi api) {
   }

   public static void updateInterAction(LiveRoomApi api, InterAction action) {
   }

   public static void submitVideoForm(LiveRoomApi api, VideoForm form) {
   }
}
