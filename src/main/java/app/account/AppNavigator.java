/*
 * Turns app-wide requests into screens and popups. Most methods pick an activity class and hand it
 * to helpers inherited from RoomEventController, together with a form, a string or a request code.
 * Many of them choose between a normal screen and an audit-version screen. Popups are mostly built
 * on RuntimeData's current activity and are skipped when that activity is not usable. Some flows
 * call a server API first and decide in the callback what to open: recovering an account, entering
 * a family chat, preparing a voice room or starting a call. Public dialog fields let later calls
 * see a dialog already showing, dismiss it, or reach it from LogoutDialogTask.
 */
package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import api.ApiFactory;

import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionRequester;
import app.presenter.BasePresenter;
import app.room.RoomEventController;

import c.m.m.activity.AboutMeActivityCMM;
import c.m.m.activity.AccountSettingActivity;
import c.m.m.activity.AliRealNameAuthActivityCMM;
import c.m.m.activity.AnchorEvaluateActivityCMM;
import c.m.m.activity.AudioTagActivityCMM;
import c.m.m.activity.BindMobileActivityCMM;
import c.m.m.activity.BlackListActivityCMM;
import c.m.m.activity.CMMRedpacketRainActivity;
import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.CommondWordsActivityCMM;
import c.m.m.activity.CoverVideoActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMMAu;
import c.m.m.activity.CreateFamilyActivityCMM;
import c.m.m.activity.CreateVoiveRoomActivityCMM;
import c.m.m.activity.DeleteAccountActivity;
import c.m.m.activity.DynamicDetailActivityCMM;
import c.m.m.activity.DynamicNotifyActivityCMM;
import c.m.m.activity.EditInfoActivityCMM;
import c.m.m.activity.FamilyApplyActivityCMM;
import c.m.m.activity.FamilyBlackActivityCMM;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyJoinConditionActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.activity.FamilyManagementActivityCMM;
import c.m.m.activity.FamilyMembersActivityCMM;
import c.m.m.activity.FamilyUpdateActivityCMM;
import c.m.m.activity.FeeSettingActivityCMM;
import c.m.m.activity.FeedBackActivityCMM;
import c.m.m.activity.FullScreenPlayActivityCMM;
import c.m.m.activity.GeneralSettingActivity;
import c.m.m.activity.GoddessSettingActivityCMM;
import c.m.m.activity.GroupChatActivityCMM;
import c.m.m.activity.GroupChatListActivityCMM;
import c.m.m.activity.GroupMembersActivityCMM;
import c.m.m.activity.GuardActivityCMM;
import c.m.m.activity.LivingCameraActivityCMM;
import c.m.m.activity.LivingCertifActivityCMM;
import c.m.m.activity.LivingCertifResultCmmActivity;
import c.m.m.activity.MedalActivity;
import c.m.m.activity.MineDynamicActivityCMM;
import c.m.m.activity.MineDynamicActivityCMMAu;
import c.m.m.activity.MoLiaoVoiceRoomActivity;
import c.m.m.activity.MonologueActivityCMM;
import c.m.m.activity.MyAlbumActivityCMM;
import c.m.m.activity.MySettingActivityCMM;
import c.m.m.activity.NickNameActivityCMM;
import c.m.m.activity.NobleSettingActivityCMM;
import c.m.m.activity.NotificationSettingActivityCMM;
import c.m.m.activity.OccupationActivityCMM;
import c.m.m.activity.P2pVideoActivityCMM;
import c.m.m.activity.PerfectInformationActivityCMM;
import c.m.m.activity.PermissionSettingActivityCMM;
import c.m.m.activity.PicturePreviewActivityCMM;
import c.m.m.activity.PrivacySettingActivityCMM;
import c.m.m.activity.QuickReplyActivity;
import c.m.m.activity.RealNameAuthenticationActivityCMM;
import c.m.m.activity.RelationshipActivityCMM;
import c.m.m.activity.ReportActivityCMM;
import c.m.m.activity.SayHelloActivityCMM;
import c.m.m.activity.SelectFriendListActivityCMM;
import c.m.m.activity.SpeedDatingActivityCMM;
import c.m.m.activity.SystemChatActivityCMM;
import c.m.m.activity.TagActivityCMM;
import c.m.m.activity.TeenagersActivityCMM;
import c.m.m.activity.TeenagersPasswordActivityCMM;
import c.m.m.activity.TeenagersStatusActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMMAuth;
import c.m.m.activity.UserGuardActivityCMM;
import c.m.m.activity.GarvaVexActivityCMM;
import c.m.m.activity.VideoGoddessActivityCMM;
import c.m.m.activity.VoiceRoomFinishActivityCmm;
import c.m.m.activity.WatcherTabActivityCMM;
import c.m.m.activity.a.CallLogActivity;
import c.m.m.activity.a.CytChatAuActivity;
import c.m.m.activity.a.CytSystemChatAuActivity;
import c.m.m.activity.a.MyGiftAuActivity;

import call.CallStateManager;

import cm.a.relation.ship.AuRelationShipBaseActivity;
import cm.t.m.perfectinformation.AuPerfectinfomationBaseActivity;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.dialog.ChatListSource;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ThrowBallDialog;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.module.voiceroom.dialog.manage.VoiceRoomManageActivityDialog;
import com.module.voiceroom.dialog.rank.VoiceRoomRankActivityDialog;
import com.module.voiceroom.dialog.setting.setbackground.VoiceRoomSetBackGroundActivityDialog;
import com.rpwf.msblkn.ChatListDialog;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.view.TopTipView;

import config.FamilyConstants;

import listener.ActivityListener;

import executor.AppExecutors;

import java.util.List;

import dialog.DialogListener;

import manager.UserManager;

import org.greenrobot.eventbus.EventBus;

import popup.AccountRestoreDialog;
import popup.FamilyDialog;
import popup.FirstRechargeDialog;
import popup.JoinFamilyLimitDialog;
import popup.LoveTreeDialog;
import popup.TipPopupDialog;

import listener.ShareMenuListener;

import share.LinkShareDialog;
import share.PosterShareDialog;
import share.ShareDialog;

import base.BaseView;

import voice.VoiceController;

import callback.JsCallback;

public class AppNavigator extends RoomEventController {

    /**
     * Kept so showChatListDialog can return early while this dialog still shows. An instance that
     * is no longer showing is dropped and replaced.
     */
    public ChatListDialog chatListDialog;
    /**
     * Last top banner built by showNotifyDialog. While its isShow reports true, no new banner is
     * built.
     */
    public TopTipView chatTopTip;
    /**
     * Set only by the generic branch of showTipPopupBanner. The styled branches do not keep their
     * dialogs.
     */
    public TipPopupDialog tipPopupDialog;
    /**
     * Written by LogoutDialogTask on the main thread, and dismissed in restoreAccount once the
     * server answers with an activity in front.
     */
    public AccountRestoreDialog logoutDialog;
    /**
     * Set by the browser event listener in showCallDialog, and read once when the tip popup ends
     * (its onEvent) to skip starting the call a single time.
     */
    public boolean browserOpened = false;
    /**
     * Lives only until the next onPageResume, which dismisses and clears it.
     */
    public ThrowBallDialog throwBallDialog = null;
    /**
     * Lets showWebRecharge ignore a second request while a web recharge dialog is already showing.
     */
    public WebRechargeDialog rechargeDialog;


    @Override
    public void enterRoom(LiveRoomP p) {

    }

    @Override
    public void openNickname(UserOptionP protocol, String nickname) {
        // A null protocol is replaced by an empty UserOptionP, so the nickname still reaches the
        // screen, which is started for result with request code 17.
        if (protocol == null) {
            protocol = new UserOptionP();
        }

        protocol.setNickname(nickname);
        startActivityWithFormForResult(NickNameActivityCMM.class, protocol, 17);
    }

    @Override
    public void showInteractionDialog(InterAction data) {

    }

    @Override
    public void openFamilyApplies(String familyId) {
        // The family id goes as the URL string, not inside a form.
        openActivityWithUrl(FamilyApplyActivityCMM.class, familyId);
    }

    @Override
    public void openRealPersonAuthResult(RealPersonAuth data) {
        openActivityWithForm(LivingCertifResultCmmActivity.class, data);
    }

    @Override
    public void openAboutUs() {
        openActivityPlain(AboutMeActivityCMM.class);
    }

    @Override
    public void openTeenagers() {
        openActivityToFront(TeenagersActivityCMM.class, true);
    }

    @Override
    public void showPendingCallDialog() {
        UserManager manager = UserManager.getInstance();
        AgoraDialog info = manager.getAgoraDialog();
        // The stored call dialog is shown again only if it exists and was not closed, cancelled or
        // rejected. It is also skipped if one is already showing, so repeated calls never stack
        // two copies.
        if (info == null || info.isClose() || info.isCancel() || info.isReject() || manager.isAgoraDialogShowing()) {
            return;
        }
        manager.showAgoraDialog(info, false);
    }

    /**
     * The server result drives the flow. On success the login screen currently in front completes
     * login with the returned user, and the signed-in session starts. The reason toast and the
     * dismissal of the restore dialog happen whether or not recovery succeeded.
     */
    public void restoreAccount(int userId) {
        // The id is sent as a string. The callback does nothing unless both the current core
        // activity and the reply are non-null, so with no core activity in front the restore
        // dialog stays open and no toast appears.
        ApiFactory.getUserApi().recoverAccount(String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                if (activity != null && user != null) {
                    MLog.d("kovan", "恢复账号成功:" + activity);
                    // Only LoginActivity and PhoneLoginActivity receive onLoginSuccess. On any
                    // other core activity a successful recovery still starts the session through
                    // afterAppStart.
                    if (user.isSuccess()) {
                        if (activity instanceof LoginActivity) {
                            ((LoginActivity) activity).onLoginSuccess(user);
                        } else if (activity instanceof PhoneLoginActivity) {
                            ((PhoneLoginActivity) activity).onLoginSuccess(user);
                        }
                        // The signed-in session starts as the app's start does: socket and call banner.
                        afterAppStart();
                    }
                    showToast(user.getError_reason());
                    if (logoutDialog != null) {
                        logoutDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void openAccountSettings() {
        openActivityPlain(AccountSettingActivity.class);
    }

    @Override
    public void openDeleteAccount() {
        openActivityPlain(DeleteAccountActivity.class);
    }

    //注销账号
    public void showDeactivateConfirm(Activity activity, User user) {
        // 注销账号
        ChatListSource dialog = new ChatListSource(activity, "是否立即注销账号？");
        dialog.setConfirmText(activity.getString(R.string.confirm));
        dialog.setCancelText(activity.getString(R.string.cancel));
        // Only confirm is overridden, so the cancellation request goes out from confirm alone,
        // with the user's id turned into a string.
        dialog.setListener(new DialogListener() {
            @Override
            public void confirm(Dialog dialog) {
                requestAccountCancellation(String.valueOf(user.getUser_id()));
            }
        });
        dialog.show();
    }

    @Override
    public void showShareDialog(ShareParam data) {
        // Posted to the main thread so the dialog is built there. The current activity is looked
        // up when the task runs, not when this method is called.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) {
                    return;
                }
                new ShareDialog(activity, data).show();
            }
        });
    }

    @Override
    public void openMySettings() {
        openActivityPlain(MySettingActivityCMM.class);
    }

    @Override
    public void openUserBlacklist() {
        openActivityPlain(BlackListActivityCMM.class);
    }

    @Override
    public void openPicturePreview(ShareMenuListener data) {
        // 0x19 is request code 25.
        startActivityWithFormForResult(PicturePreviewActivityCMM.class, data, 0x19);
    }

    @Override
    public void openUserDetail(int userId) {
        // Wraps the id in a UserForm with two empty strings, so both overloads share one audit
        // check.
        openUserDetail(new UserForm(userId, "", ""));
    }

    @Override
    public void openUserDetail(UserForm data) {
        // Audit builds get the separate audit-version detail screen. The same split recurs in
        // openCompleteProfile, openRelationship, openMyDynamics, openCreateDynamic and openChat.
        if (isAuditVersion()) {
            openActivityWithForm(UserDetailActivityCMMAuth.class, data);
        } else {
            openActivityWithForm(UserDetailActivityCMM.class, data);
        }
    }

    @Override
    public void openAudioTag() {
        // Request code 16, the same number openMonologue uses.
        startActivityForResult(AudioTagActivityCMM.class, 16);
    }

    @Override
    public void openBindMobile() {
        openActivityPlain(BindMobileActivityCMM.class);
    }

    public void showPopupDialog(String title, String content) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The confirm handler is empty, so the dialog only informs. showTipPopupBanner uses it for
        // the block_login style.
        ChatListSource dialog = new ChatListSource(activity, title, content);
        dialog.setListener(new DialogListener() {
            @Override
            public void confirm(Dialog dialog) {

            }
        });
        dialog.show();
    }

    @Override
    public void openLogin() {
        // NEW_TASK together with CLEAR_TASK starts login as the only activity of a fresh task, so
        // Back cannot return to earlier screens.
        startActivityWithFlags(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void openReport(UserForm data) {
        // Both openReport overloads end here. The int overload first builds a form tagged
        // report_user.
        openActivityWithForm(ReportActivityCMM.class, data);
    }

    @Override
    public void openEditInfo(User data) {
        openActivityWithForm(EditInfoActivityCMM.class, data);
    }

    @Override
    public void openMedals(UserForm data) {
        openActivityWithForm(MedalActivity.class, data);
    }

    @Override
    public void openFamilyMembers(Family data) {
        openActivityWithForm(FamilyMembersActivityCMM.class, data);
    }

    @Override
    public void openVoiceRoomBackground(FamilyVoiceRoomP data) {
        openActivityWithForm(VoiceRoomSetBackGroundActivityDialog.class, data);
    }


    @Override
    public void openFamilyVoiceRoom(int familyId, String redPacketId) {
        // When UserManager reports busy for 3, the method returns before any permission prompt.
        if (UserManager.getInstance().isBusy(3)) {
            return;
        }

        // Camera permission is requested in strict mode before anything opens. Plain denial and
        // forced denial both only write a log line, and no screen opens.
        PermissionRequester.getInstance().requestCameraStrict(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // While the call type is 3, a voice controller that is not idle is hung up before
                // the room opens. An idle one is left alone.
                if (CallStateManager.getInstance().getCallType() == 3) {
                    if (!VoiceController.getInstance().isIdle()) {
                        VoiceController.getInstance().hangUp();
                    }
                }
                // A fresh Family carries only the id and the red packet id to the room screen.
                Family family = new Family();
                family.setId(familyId);
                family.setRedPacketId(redPacketId);
                openActivityWithForm(MoLiaoVoiceRoomActivity.class, family);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });

    }

    @Override
    public void openGroupChat(GroupChat data) {
        // The group is not put in the intent. It is saved under the key groupChat before the
        // screen opens, so the value is already stored when the screen starts.
        getCore().saveValue("groupChat", data);
        openActivityPlain(GroupChatActivityCMM.class);
    }

    @Override
    public void openFamilyChat(int familyId, String redPacketId) {
        // Builds a Family from the id and red packet id, then defers to the Family overload, which
        // handles the special family and the enterFamily request.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(redPacketId);
        openFamilyChat(family);
    }

    @Override
    public void openEditInfo() {
        // Request code 26. The User overload instead opens the same screen with a form and no
        // result code.
        startActivityForResult(EditInfoActivityCMM.class, 26);
    }

    @Override
    public void openReport(int userId) {
        // Sets the from value report_user, then reuses the UserForm overload.
        UserForm form = new UserForm();
        form.setUserid(userId);
        form.setFrom("report_user");
        openReport(form);
    }

    @Override
    public void openCreateVoiceRoom(String familyId) {

        // The server prepares the room before the create screen can open. The family id is copied
        // into the prepared data only on success.
        ApiFactory.getRoomApi().prepareRoom(familyId, new RequestDataCallback<VoiceRoomPrepare>() {
            @Override
            public void dataCallback(VoiceRoomPrepare data) {
                // A throwaway BasePresenter with no view is built only to reach checkCallbackData,
                // called with false.
                BasePresenter temp = new BasePresenter() {
                    @Override
                    public BaseView getView() {
                        return null;
                    }
                };
                // If checkCallbackData rejects the reply nothing else happens. An accepted but
                // failed reply shows its error reason as a toast.
                if (temp.checkCallbackData(data, false)) {
                    if (data.isSuccess()) {
                        data.setId(familyId);
                        openActivityWithForm(CreateVoiveRoomActivityCMM.class, data);
                    } else {
                        showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void showMedalDialog(MedalWS data) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        data.getUpgrade_info();
    }

    @Override
    public void openRedPacketRain(InterAction data) {
        openActivityWithForm(CMMRedpacketRainActivity.class, data);
    }


    @Override
    public void openNotificationSettings() {
        openActivityPlain(NotificationSettingActivityCMM.class);
    }

    @Override
    public void openFamilyJoinCondition(Family data) {
        openActivityWithForm(FamilyJoinConditionActivityCMM.class, data);

    }


    @Override
    public void openGuards() {
        openActivityPlain(GuardActivityCMM.class);
    }

    @Override
    public void openAnchorEvaluate(String userId) {
        openActivityWithUrl(AnchorEvaluateActivityCMM.class, userId);
    }

    @Override
    public void showThrowBallDialog(ThrowBallDialogInfo info) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Shown only over a SimpleCoreActivity and with non-null info. The dialog is kept so
        // onPageResume can close it.
        if (info != null && activity instanceof SimpleCoreActivity) {
            throwBallDialog = new ThrowBallDialog(activity, info);
            throwBallDialog.show();
        }
    }

    @Override
    public void openQuickReplyList(String type) {
        // 0x1F is request code 31. The type goes as the URL string.
        startActivityWithUrlForResult(QuickReplyActivity.class, type, 0x1F);
    }

    @Override
    public void openVisitors() {
        openActivityPlain(WatcherTabActivityCMM.class);
    }

    @Override
    public void openTags() {
        // Request code 18.
        startActivityForResult(TagActivityCMM.class, 18);
    }

    @Override
    public void openDynamicDetail(String dynamicId) {
        // Opens nothing while isDynamicEnabled is false. When enabled, the id goes in a UserForm
        // built with false, and the UserForm overload checks the flag again.
        if (isDynamicEnabled()) {
            openDynamicDetail(new UserForm(dynamicId, false));
        }
    }

    public void showCallLog() {
        openActivityPlain(CallLogActivity.class);
    }

    @Override
    public void openCommonWords() {
        // Request code 28.
        startActivityForResult(CommondWordsActivityCMM.class, 28);
    }

    public final boolean isFamilyTourist(int familyId) {
        // True only if a family-tourist chat-list entry exists and its ext info holds this family
        // id. openFamilyChat uses it to choose which local entry to delete.
        ChatListDM dm = ChatListDM.getFamilyTourist();
        return dm != null && dm.getExtInfo().getFamily_id() == familyId;
    }

    public final boolean isFamilyChat(int familyId) {
        // Same test against the family chat-list entry instead of the tourist entry.
        ChatListDM dm = ChatListDM.getFamilyChatList();
        return dm != null && dm.getExtInfo().getFamily_id() == familyId;
    }

    @Override
    public void openCreateFamily() {
        openActivityPlain(CreateFamilyActivityCMM.class);
    }

    @Override
    public void openTeenagersPassword(Form form) {
        openActivityWithForm(TeenagersPasswordActivityCMM.class, form);
    }

    @Override
    public void openRealNameAuth(String verifyType) {
        // Only the two listed verify types open a screen. Any other value opens nothing, and
        // TextUtils.equals also accepts null, which opens nothing.
        if (TextUtils.equals(verifyType, "ali_face_verify")) {
            openActivityWithUrl(AliRealNameAuthActivityCMM.class, verifyType);
        } else if (TextUtils.equals(verifyType, "normal_verify")) {
            openActivityWithUrl(RealNameAuthenticationActivityCMM.class, verifyType);
        }
    }

    @Override
    public void openMonologue(String monologue) {
        // The current monologue goes as the URL string, with request code 16.
        startActivityWithUrlForResult(MonologueActivityCMM.class, monologue, 16);
    }

    @Override
    public void openCompleteProfile() {
        if (isAuditVersion()) {
            openActivityPlain(AuPerfectinfomationBaseActivity.class);
        } else {
            openActivityPlain(PerfectInformationActivityCMM.class);
        }
    }

    @Override
    public void openOccupation() {
        // Request code 19.
        startActivityForResult(OccupationActivityCMM.class, 19);
    }

    @Override
    public void openCoverVideo() {
        openActivityPlain(CoverVideoActivityCMM.class);
    }

    @Override
    public boolean showChatListDialog() {
        // Returns true when a new dialog is shown and also when one is already showing. It returns
        // false only when no usable activity is in front.
        FragmentActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return false;
        }
        // An instance that is no longer showing is dropped so a fresh one is built and shown under
        // the chat_list_dialog tag.
        if (chatListDialog != null) {
            if (chatListDialog.isShowing()) {
                return true;
            } else {
                chatListDialog = null;
            }
        }
        chatListDialog = new ChatListDialog();
        chatListDialog.show(activity.getSupportFragmentManager(), "chat_list_dialog");
        return true;
    }

    /**
     * 显示勿扰功能指引
     */
    @Override
    public void showDisturbGuide(InterAction info) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (info == null) {
            return;
        }
        // Confirming asks the server to set disturb status to false. The local user changes only
        // on a successful reply, and then the integer 26 is posted on the default EventBus.
        ConfirmDialog dialog = new ConfirmDialog(activity, info.getContent(), "open_disturb", new ConfirmDialog.Listener() {
            @Override
            public void onConfirm(String title, String content) {
                ApiFactory.getUserApi().setDisturbStatus(false, new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User data) {
                        super.dataCallback(data);
                        if (data != null && data.isSuccess()) {
                            // The local user takes the status returned by the server rather than
                            // assuming false, so the two always agree after success.
                            RuntimeData.getInstance().getUser().setDisturb_status(data.getDisturb_status());
                            EventBus.getDefault().post(26);
                        }
                    }
                });
            }

            @Override
            public void onCancel(String title) {

            }
        });
        // Cancelling only closes the dialog, because onCancel is empty.
        dialog.setCancelText("否");
        dialog.setConfirmText("是");
        dialog.show();
    }

    @Override
    public void openRelationship(String relationship) {
        if (isAuditVersion()) {
            openActivityWithUrl(AuRelationShipBaseActivity.class, relationship);
        } else {
            openActivityWithUrl(RelationshipActivityCMM.class, relationship);
        }
    }

    @Override
    public void openTeenagersStatus() {
        openActivityPlain(TeenagersStatusActivityCMM.class);
    }

    @Override
    public void showCallDialog(User candidate, String type, String from) {
        // Any earlier listener is cleared and the browser flag reset first, so a listener from a
        // previous call request cannot start that old call.
        setListener(null);
        browserOpened = false;
        setListener(new ActivityListener() {
            @Override
            public boolean onIntercept(Object event) {
                // Any intercepted String containing browser sets the flag. For every event the
                // method returns false.
                if (event instanceof String && ((String) event).contains("browser")) {
                    browserOpened = true;
                }
                return false;
            }

            @Override
            public void onEvent(Object event) {
                // coming back from the browser skips the call once
                if (browserOpened) {
                    browserOpened = false;
                    return;
                }
                // The listener removes itself before starting the call. For example, if the user
                // opens a browser from the popup, the next onEvent only clears the flag, and the
                // one after it starts the call and removes the listener.
                setListener(null);
                UserManager.getInstance().startCall(candidate, type, from);
            }
        });
        // When the server returns a tip popup, the call is deferred. The listener stays
        // registered, and its onEvent starts the call once the popup ends. With no popup, the call
        // starts right away and the listener is removed.
        ApiFactory.getUserApi().fetchPluginUpdate("", new RequestDataCallback<PluginUpdateP>() {
            @Override
            public void dataCallback(PluginUpdateP data) {
                if (data != null && data.getTip_popup() != null) {
                    //显示
                    showTipPopupBanner(data.getTip_popup());
                    return;
                }
                setListener(null);
                UserManager.getInstance().startCall(candidate, type, from);
            }
        });
    }

    @Override
    public void openMyAlbum() {
        // Request code 27.
        startActivityForResult(MyAlbumActivityCMM.class, 27);
    }

    @Override
    public void openSayHello() {
        openActivityPlain(SayHelloActivityCMM.class);
    }

    @Override
    public void openBeautyOptions() {
        // Blocked while in a call. openFullScreenVideo and openSpeedDating make the same check.
        if (UserManager.getInstance().isInCall()) {
            return;
        }
        openActivityPlain(BeautyOptionsSettingActivity.class);
    }

    @Override
    public void openMyDynamics() {
        if (isAuditVersion()) {
            openActivityPlain(MineDynamicActivityCMMAu.class);
        } else {
            openActivityPlain(MineDynamicActivityCMM.class);
        }
    }

    @Override
    public void openFeeSettings() {
        openActivityPlain(FeeSettingActivityCMM.class);
    }

    @Override
    public void openFullScreenVideo(VideoForm form) {
        if (UserManager.getInstance().isInCall()) {
            return;
        }
        openActivityWithForm(FullScreenPlayActivityCMM.class, form);
    }

    @Override
    public void openCallDialog(User candidate, String type) {
        // Same flow as showCallDialog, with null as the from value.
        showCallDialog(candidate, type, null);
    }

    @Override
    public void openFamilyManagement(Family data) {
        openActivityWithForm(FamilyManagementActivityCMM.class, data);
    }

    @Override
    public void openFamilyUpdate(Family family, int requestCode) {
        // The caller picks the request code, unlike most screens here, which use fixed codes.
        startActivityWithFormForResult(FamilyUpdateActivityCMM.class, family, requestCode);
    }

    @Override
    public void openDynamicDetail(UserForm data) {

        if (isDynamicEnabled()) {
            openActivityWithForm(DynamicDetailActivityCMM.class, data);
        }
    }

    @Override
    public void openChat(UserForm user) {
        // Opening a chat with oneself does nothing, by comparison with the signed-in user's id.
        if (user.userid == RuntimeData.getInstance().getUser().getId()) {
            return;
        }
        // user ids 1, 2 and 5 open the system chat
        if (user.userid == 1
                || user.userid == 2
                || user.userid == 5) {
            if (isAuditVersion()) {
                // System chats receive only the id as a string. Ordinary chats receive the whole
                // UserForm.
                openActivityWithUrl(CytSystemChatAuActivity.class, String.valueOf(user.userid));
            } else {
                openActivityWithUrl(SystemChatActivityCMM.class, String.valueOf(user.userid));
            }
        } else {
            if (isAuditVersion()) {
                openActivityWithForm(CytChatAuActivity.class, user);
            } else {
                openActivityWithForm(ChatActivityCMM.class, user);
            }
        }
    }

    @Override
    public void onUserUpdated(User user) {
        // Posted to the main thread, so LogoutDialogTask builds and shows the restore dialog there
        // whatever thread calls this.
        AppExecutors.getInstance().mainThread().execute(new LogoutDialogTask(this, user));
    }

    @Override
    public void openVoiceRoomFinish(String param) {
        openActivityWithUrl(VoiceRoomFinishActivityCmm.class, param);
    }

    @Override
    public void openLivingCamera() {
        // Request code 21.
        startActivityForResult(LivingCameraActivityCMM.class, 21);
    }

    @Override
    public void openFamilyChat(Family data) {
        // The special family id skips the server and opens the chat with the given data as it is.
        if (FamilyConstants.SPECIAL_FAMILY_ID == data.getId()) {
            openActivityWithForm(FamilyChatActivityCMM.class, data);
            return;
        }
        // Any other family is entered on the server first, passing the red packet id. The chat
        // screen then receives the server's reply, not the input.
        ApiFactory.getFamilyApi().enterFamily(String.valueOf(data.getId()), data.getRedPacketId(), new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family info) {
                if (info == null) {
                    showToast("进入家族失败");
                } else {
                    if (info.isSuccess()) {
                        if (info.getVoice_room() != null && info.getId() > 0 && info.getVoice_room().isInsideVoiceRoom()) {  //当前在语音房里
                            // Leaves the current voice room before the chat opens. Both branches
                            // open the same screen with the reply.
                            VoiceController.getInstance().leaveVoiceRoom();
                            openActivityWithForm(FamilyChatActivityCMM.class, info);
                        } else {
                            openActivityWithForm(FamilyChatActivityCMM.class, info);
                        }
                    } else if (info.isGeneralError()) {
                        showToast(info.getError_reason());
                        // A general error always shows its reason. Status 1 stops there and leaves
                        // the local chat entries untouched.
                        if (info.getStatus() == 1) {
                            return;
                        }
                        // Otherwise the local chat-list entry for this family is deleted: the
                        // tourist entry by id 4 if it matches, else the family chat entry by id 3.
                        // Then 24 is posted on the default EventBus.
                        if (isFamilyTourist(data.getId())) { // has tourist
                            ChatListDM.deleteByUserId(4);
                        } else if (isFamilyChat(data.getId())) { // has family chat
                            ChatListDM.deleteByUserId(3);
                        }
                        EventBus.getDefault().post(24);
                    } else {
                        // Any other failure goes through the shared callbackChecker before its
                        // reason is shown as a toast.
                        callbackChecker.checkCallbackData(info, false);
                        showToast(info.getError_reason());
                    }
                }
            }
        });
    }


    @Override
    public boolean canOpenRedPacket(RedPacket packet) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Sent packets can always be opened. Other packets open only when the screen in front
        // matches their source. For example, a group packet while ChatActivityCMM is in front
        // gives false. Live packets and unknown sources always give false.
        if (packet.isSendRedPacket()) {
            return true;
        }
        if (packet.isFromFamily()) {
            return activity instanceof FamilyChatActivityCMM;
        }
        if (packet.isFromGroup()) {
            return activity instanceof GroupChatActivityCMM;
        }
        if (packet.isFromLive()) {
            return false;
        }
        if (packet.isFromChat()) {
            return activity instanceof ChatActivityCMM;
        }
        return false;
    }

    public final void showDiamondRechargeDialog(Recharge info) {
        if (info == null) {
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // Built only for a non-null Recharge and a usable activity. Unlike showWebRecharge, it
        // keeps no reference, so repeated calls can stack dialogs.
        RechargeDialog dialog = new RechargeDialog(activity);
        dialog.setRecharge(info);
        dialog.show();
    }

    @Override
    public void openSpeedDating(String type) {
        // Blocked while in a call. Otherwise the type goes as the URL string.
        if (UserManager.getInstance().isInCall()) {
            return;
        }
        openActivityWithUrl(SpeedDatingActivityCMM.class, type);
    }

    @Override
    public void shareToFriends(ShareParam param) {
        openActivityWithForm(SelectFriendListActivityCMM.class, param);
    }

    @Override
    public void openMain(String tab) {
        // The tab name goes as the URL string.
        openActivityWithUrl(MainActivity.class, tab);
    }

    @Override
    public void afterAppStart() {
        // restoreAccount calls this after a successful recovery. The override adds nothing to the
        // inherited start.
        super.afterAppStart();
    }

    @Override
    public void openFamilyList(String type) {
        openActivityWithUrl(FamilyListPageActivityCMM.class, type);
    }

    @Override
    public void openVoiceRoomManage(User target) {
        openActivityWithForm(VoiceRoomManageActivityDialog.class, target);
    }

    @Override
    public void showLikeDynamicRemind() {
        // Skipped for women. For everyone else, the per-user flag like_dynamic_remind, true by
        // default, is cleared before the activity check. The reminder is therefore offered at most
        // once per user, even when no activity can show it.
        if (RuntimeData.getInstance().getUser().isWomen()) {
            return;
        }
        if (SPManager.getInstance().getUserIdBoolean("like_dynamic_remind", true)) {
            SPManager.getInstance().putUserIdBoolean("like_dynamic_remind", false);
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            new LikeDynamicRemindDialog(activity).show();
        }
    }

    @Override
    public boolean handleUrl(String url, String callbackUrl, JsCallback callback) {
        // Any URL the parent does not handle falls back to opening MainActivity, so this method
        // returns true in every case.
        if (super.handleUrl(url, callbackUrl, callback)) {
            return true;
        }
        openActivityPlain(MainActivity.class);
        return true;
    }

    @Override
    public void openDynamicNotify() {
        openActivityPlain(DynamicNotifyActivityCMM.class);
    }

    @Override
    public void openGroupMembers(GroupChat data) {
        openActivityWithForm(GroupMembersActivityCMM.class, data);
    }

    @Override
    public void showTipPopup(TipPopup data) {
        showTipPopupBanner(data);
    }

    @Override
    public void openVideoGoddess() {
        openActivityPlain(VideoGoddessActivityCMM.class);
    }

    @Override
    public void showRechargeDialog(Recharge recharge) {
        if (recharge == null) {
            return;
        }
        // Checks normal web first, then Android diamond, then a plain web URL opened directly. A
        // recharge that matches none of them does nothing.
        if (recharge.isRechargeNormalWeb()) {
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showDiamondRechargeDialog(recharge);
        } else if (recharge.isRechargeWeb()) {
            //打开网页
            openUrl(recharge.getRecharge_url());
        }
    }

    @Override
    public void openFamilyDetail(String familyId) {
        openActivityWithUrl(FamilyDetailActivityCMM.class, familyId);
    }

    public final void showWebRecharge(Recharge recharge) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // While a web recharge dialog is showing, a new request is ignored. A new dialog is given
        // the shared listener field as its callback.
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            return;
        }
        rechargeDialog = new WebRechargeDialog(activity);
        rechargeDialog.loadRecharge(recharge);
        rechargeDialog.setCallback(listener);
        rechargeDialog.show();
    }

    @Override
    public void openCreateDynamic() {
        if (isAuditVersion()) {
            openActivityPlain(CreateDynamicActivityCMMAu.class);
        } else {
            openActivityPlain(CreateDynamicActivityCMM.class);
        }
    }

    @Override
    public void showFamilyDialog(Family info) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null || !Util.isActivityUseable(activity)) {
            return;
        }
        new FamilyDialog(activity, info).show();
    }

    @Override
    public void openNobleSettings() {
        openActivityPlain(NobleSettingActivityCMM.class);
    }

    @Override
    public void openUserGuards(int userId) {
        // The id becomes the URL string through concatenation with an empty string.
        openActivityWithUrl(UserGuardActivityCMM.class, userId + "");
    }

    @Override
    public void openPrivacySettings() {
        openActivityPlain(PrivacySettingActivityCMM.class);
    }

    @Override
    public void openFamilyBlacklist(String familyId) {
        openActivityWithUrl(FamilyBlackActivityCMM.class, familyId);
    }

    @Override
    public void openMyGifts() {
        if (isAuditVersion()) {
            openActivityPlain(MyGiftAuActivity.class);
        }
    }

    @Override
    public void openPermissionSettings() {
        openActivityPlain(PermissionSettingActivityCMM.class);
    }

    @Override
    public void onPageResume() {
        // Every page resume closes a showing throw-ball dialog and forgets it. A dialog that is
        // not showing is kept.
        if (throwBallDialog != null && throwBallDialog.isShowing()) {
            throwBallDialog.dismiss();
            throwBallDialog = null;
        }
    }

    @Override
    public void openRealPersonAuth() {
        openActivityPlain(LivingCertifActivityCMM.class);
    }

    @Override
    public void openGroupChatList() {
        openActivityPlain(GroupChatListActivityCMM.class);
    }

    @Override
    public void openVoiceRoomRank(VoiceRoomBaseP data) {
        openActivityWithForm(VoiceRoomRankActivityDialog.class, data);
    }

    @Override
    public void openChat(int userId) {
        openChat(new UserForm(userId, "", ""));
    }

    @Override
    public void openGarvaVex() {
        openActivityPlain(GarvaVexActivityCMM.class);
    }

    @Override
    public void openGeneralSettings() {
        openActivityPlain(GeneralSettingActivity.class);
    }

    @Override
    public void showTipPopupBanner(TipPopup result) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (result == null) {
            return;
        }
        // The style selects the dialog. first_recharge, block_login, join_family_limit and
        // love_tree each get their own. Any other style, null included since equals is called on
        // the literal, gets the generic TipPopupDialog. Only that generic dialog is given the
        // listener field as callback and kept in tipPopupDialog.
        if ("first_recharge".equals(result.getStyle())) {
            new FirstRechargeDialog(activity, result).show();
        } else if ("block_login".equals(result.getStyle())) {
            //封禁
            showPopupDialog(result.getTitle(), result.getContent());
        } else if ("join_family_limit".equals(result.getStyle())) {
            new JoinFamilyLimitDialog(activity, result).show();
        } else if ("love_tree".equals(result.getStyle())) {
            MLog.d("kovan", "爱情树弹窗");
            new LoveTreeDialog(activity, result).show();
        } else {
            tipPopupDialog = new TipPopupDialog(activity, result);
            tipPopupDialog.setCallback(listener);
            tipPopupDialog.show();
        }
    }

    @Override
    public void openGoddessSettings() {
        openActivityPlain(GoddessSettingActivityCMM.class);
    }

    @Override
    public void openFeedback() {
        openActivityPlain(FeedBackActivityCMM.class);
    }

    @Override
    public void openPhoneLogin() {
        openActivityPlain(PhoneLoginActivity.class);
    }

    @Override
    public void openFamilyVoiceRoom(int familyId) {
        // Defaults the red packet id to an empty string.
        openFamilyVoiceRoom(familyId, "");
    }

    @Override
    public void openCallLog() {
        showCallLog();
    }

    @Override
    public void openVideoDating() {
        openActivityPlain(P2pVideoActivityCMM.class);
    }

    @Override
    public void showNotifyDialog(Notify result) {
        // Nothing is shown while the app is in the background or while a top banner is still up.
        if (RuntimeData.getInstance().isBack()) {
            MLog.d("kovan", "showChatTip 软件在后台");
            return;
        }
        if (chatTopTip != null && chatTopTip.isShow()) {
            MLog.d("kovan", "showChatTip 正在显示中");
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // A notice with chat_list_show false is dropped on the main screen while its message tab
        // is showing.
        if (!result.isChat_list_show() && activity instanceof MainActivity) {
            if (((MainActivity) activity).isMessageTabShowing()) {

                return;
            }
        }
        if (activity instanceof ChatActivityCMM) {
            if (result.isChat_list_show()) {
                // In a one-to-one chat only chat-list notices show, and only from someone other
                // than the current partner, whose stored id is compared by absolute value. For
                // example, sender 42 is dropped whether the stored id is 42 or -42, while sender 7
                // shows.
                if (result.getSender_id() != Math.abs(ChatListDM.getCurrentChatUserId())) {

                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (!result.isChat_list_show() && activity instanceof SystemChatActivityCMM) {
            // Notices with chat_list_show false are likewise dropped in system, family and group
            // chats.
            return;
        } else if (!result.isChat_list_show() && activity instanceof FamilyChatActivityCMM) {
            return;
        } else if (!result.isChat_list_show() && activity instanceof GroupChatActivityCMM) {
            return;
        } else {
            // On any other screen an ongoing call blocks the banner unless the call is minimized.
            if (CallStateManager.getInstance().isCalling() && !CallStateManager.getInstance().isMinimized()) {

                return;
            }
        }
        chatTopTip = new TopTipView(activity);
        if (result.isNormalStyleOne() || result.isNormalStyleTwo()) {
            // Styles one and two use the normal_one layout. Every other notice uses the default
            // tip layout. Then the notice data is bound.
            chatTopTip.show(R.layout.layout_chat_top_tip_normal_one, activity);
        } else {
            chatTopTip.show(R.layout.layout_chat_top_tip, activity);
        }
        chatTopTip.showNotify(result);
    }

    @Override
    public void showInviteShare(String type) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) {
                    return;
                }
                // Runs on the main thread. poster and link each open their own share dialog, and
                // any other type opens nothing.
                if (TextUtils.equals(type, "poster")) {
                    new PosterShareDialog(activity, type).show();
                }
                if (TextUtils.equals(type, "link")) {
                    new LinkShareDialog(activity, type).show();
                }
            }
        });
    }
}
