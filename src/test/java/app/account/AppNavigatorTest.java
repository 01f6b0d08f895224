/*
 * Checks that each navigator command opens the expected screen with its argument, first in normal
 * mode and then in audit mode. The user is set directly in RuntimeData rather than signed in on
 * the server. AppNavigatorDialogsTest imports the static helpers json, screen and dialog from
 * here. audit() saves a client config flagged as the audit version, after which some commands pick
 * different screen classes. For example, openRelationship then opens AuRelationShipBaseActivity
 * instead of RelationshipActivityCMM.
 */
package app.account;

import static app.router.BaseUrlRouterTest.next;
import static app.router.BaseUrlRouterTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.UserPolicyActivity;
import com.app.dialog.ChatListSource;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ThrowBallDialog;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.*;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.module.voiceroom.dialog.manage.VoiceRoomManageActivityDialog;
import com.module.voiceroom.dialog.rank.VoiceRoomRankActivityDialog;
import com.module.voiceroom.dialog.setting.setbackground.VoiceRoomSetBackGroundActivityDialog;
import com.rpwf.msblkn.ChatListDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.ApiFactory;
import api.BaseApiFactory;
import c.m.m.activity.*;
import c.m.m.activity.a.*;
import call.CallStateManager;
import cm.a.relation.ship.AuRelationShipBaseActivity;
import cm.t.m.perfectinformation.AuPerfectinfomationBaseActivity;
import com.app.model.dao.bean.ChatListDM;
import json.JsonUtil;
import popup.*;
import share.ShareDialog;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private AppNavigator navigator;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void signIn() {
        // Signed in locally only: the user has an id, a sid and sex 0, and there is no server
        // login.
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\",\"sex\":0}", User.class));
        navigator = (AppNavigator) ApiFactory.getRegisteredApi();
        EventBus.getDefault().register(this);
    }

    @After
    public void signOut() {
        EventBus.getDefault().unregister(this);
        RuntimeData.getInstance().setUser(null);
        BaseApiFactory.getAppCore().getCachedValue("auth_version", true);
        CallStateManager.getInstance().endCall();
    }

    @Subscribe
    public void onEvent(Integer event) {
        events.add(event);
    }

    /**
     * Parses JSON into a bean with the app's JsonUtil, to build test inputs.
     */
    static <T> T json(String json, Class<T> type) {
        return JsonUtil.parseObject(json, type);
    }

    /**
     * Builds the activity through setup, so it is created, started and resumed before it is
     * returned.
     */
    static <T extends AppCompatActivity> T screen(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Idles the main looper first so that a posted show runs; the returned dialog may already be
     * dismissed.
     */
    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Saves a config with is_auth_version set to true under auth_version, which switches the
     * navigator to its audit screens for the rest of the test.
     */
    static void audit() {
        ClientConfigP config = new ClientConfigP();
        config.setIs_auth_version(true);
        BaseApiFactory.getAppCore().saveValue("auth_version", config);
    }

    @Test
    public void everyCommandOpensItsScreenWithWhatItIsGiven() {
        // A resumed settings screen is in front while the commands run.
        screen(GeneralSettingActivity.class);
        AppNavigator n = navigator;
        Family family = json("{\"id\":7,\"name\":\"星光家族\",\"role\":\"patriarch\",\"level_info\":{\"level\":3}}", Family.class);
        User user = json("{\"id\":1003,\"nickname\":\"Wang\"}", User.class);
        GroupChat group = json("{\"id\":12}", GroupChat.class);
        // Each row holds a command, the screen class it should start, and text that the screen's
        // param must contain; an empty string checks only the class, and "{" checks that a JSON
        // param was passed.
        Object[][] commands = {
                {(Runnable) () -> n.openNickname(null, "Lin"), NickNameActivityCMM.class, "Lin"},
                {(Runnable) () -> n.openRealPersonAuthResult(json("{\"error_reason\":\"ok\"}", RealPersonAuth.class)), LivingCertifResultCmmActivity.class, "ok"},
                {(Runnable) n::openTeenagers, TeenagersActivityCMM.class, ""},
                {(Runnable) n::openAccountSettings, AccountSettingActivity.class, ""},
                {(Runnable) n::openDeleteAccount, DeleteAccountActivity.class, ""},
                {(Runnable) () -> n.openPicturePreview(new listener.ShareMenuListener() {}), PicturePreviewActivityCMM.class, ""},
                {(Runnable) () -> n.openEditInfo(user), EditInfoActivityCMM.class, "Wang"},
                {(Runnable) () -> n.openFamilyMembers(family), FamilyMembersActivityCMM.class, "星光家族"},
                {(Runnable) () -> n.openVoiceRoomBackground(json("{\"is_owner\":true}", FamilyVoiceRoomP.class)), VoiceRoomSetBackGroundActivityDialog.class, "\"is_owner\":true"},
                {(Runnable) () -> n.openGroupChat(group), GroupChatActivityCMM.class, ""},
                {(Runnable) () -> n.openRedPacketRain(json("{\"title\":\"红包雨\"}", InterAction.class)), CMMRedpacketRainActivity.class, "红包雨"},
                {(Runnable) () -> n.openFamilyJoinCondition(family), FamilyJoinConditionActivityCMM.class, "星光家族"},
                {(Runnable) () -> n.openAnchorEvaluate("1003"), AnchorEvaluateActivityCMM.class, "1003"},
                {(Runnable) n::openTags, TagActivityCMM.class, ""},
                {(Runnable) n::openCallLog, CallLogActivity.class, ""},
                {(Runnable) n::openCommonWords, CommondWordsActivityCMM.class, ""},
                {(Runnable) () -> n.openTeenagersPassword(new Form()), TeenagersPasswordActivityCMM.class, "{"},
                {(Runnable) () -> n.openMonologue("喜欢唱歌"), MonologueActivityCMM.class, "喜欢唱歌"},
                {(Runnable) n::openOccupation, OccupationActivityCMM.class, ""},
                {(Runnable) () -> n.openRelationship("single"), RelationshipActivityCMM.class, "single"},
                {(Runnable) n::openSayHello, SayHelloActivityCMM.class, ""},
                {(Runnable) () -> n.openFullScreenVideo(new VideoForm()), FullScreenPlayActivityCMM.class, "{"},
                {(Runnable) () -> n.openFamilyManagement(family), FamilyManagementActivityCMM.class, "星光家族"},
                {(Runnable) () -> n.openFamilyUpdate(family, 3), FamilyUpdateActivityCMM.class, "星光家族"},
                {(Runnable) () -> n.openVoiceRoomFinish("31"), VoiceRoomFinishActivityCmm.class, "31"},
                {(Runnable) n::openLivingCamera, LivingCameraActivityCMM.class, ""},
                {(Runnable) () -> n.shareToFriends(new ShareParam()), SelectFriendListActivityCMM.class, "{"},
                {(Runnable) () -> n.openMain("message"), MainActivity.class, "message"},
                {(Runnable) () -> n.openVoiceRoomManage(user), VoiceRoomManageActivityDialog.class, "Wang"},
                {(Runnable) n::openDynamicNotify, DynamicNotifyActivityCMM.class, ""},
                {(Runnable) () -> n.openGroupMembers(group), GroupMembersActivityCMM.class, "\"id\":12"},
                {(Runnable) n::openVideoGoddess, VideoGoddessActivityCMM.class, ""},
                {(Runnable) n::openPrivacySettings, PrivacySettingActivityCMM.class, ""},
                {(Runnable) () -> n.openFamilyBlacklist("7"), FamilyBlackActivityCMM.class, "7"},
                {(Runnable) () -> n.openVoiceRoomRank(json("{\"error_reason\":\"ok\"}", VoiceRoomBaseP.class)), VoiceRoomRankActivityDialog.class, "ok"},
                {(Runnable) n::openGeneralSettings, GeneralSettingActivity.class, ""},
                {(Runnable) n::openGoddessSettings, GoddessSettingActivityCMM.class, ""},
                {(Runnable) n::openPhoneLogin, PhoneLoginActivity.class, ""},
                {(Runnable) () -> n.openUserPolicy(3), UserPolicyActivity.class, "3"},
                {(Runnable) () -> n.openRealNameAuth("normal_verify"), RealNameAuthenticationActivityCMM.class, "normal_verify"},
        };
        // Run after audit(), these commands should open the audit variants; openChat, for example,
        // picks the audit system chat for id 5 and the audit ordinary chat for 1003.
        Object[][] auditCommands = {
                {(Runnable) () -> n.openUserDetail(new UserForm(1003, "", "")), UserDetailActivityCMMAuth.class, "1003"},
                {(Runnable) () -> n.openChat(new UserForm(1003, "", "url")), CytChatAuActivity.class, "1003"},
                {(Runnable) () -> n.openChat(new UserForm(5, "", "")), CytSystemChatAuActivity.class, "5"},
                {(Runnable) n::openCreateDynamic, CreateDynamicActivityCMMAu.class, ""},
                {(Runnable) n::openMyDynamics, MineDynamicActivityCMMAu.class, ""},
                {(Runnable) n::openCompleteProfile, AuPerfectinfomationBaseActivity.class, ""},
                {(Runnable) () -> n.openRelationship("single"), AuRelationShipBaseActivity.class, "single"},
                {(Runnable) n::openMyGifts, MyGiftAuActivity.class, ""},
        };
        for (Object[][] table : new Object[][][]{commands, auditCommands}) {
            // audit() is called only before the second table, so the first table runs in normal
            // mode.
            if (table == auditCommands) audit();
            for (Object[] command : table) {
                ((Runnable) command[0]).run();
                // opened gives the param text that the started screen of this class received; the
                // failure message names the class and what it got.
                String param = opened((Class<?>) command[1]);
                assertTrue(command[1] + " got " + param, param.contains((String) command[2]));
            }
        }
    }
}
