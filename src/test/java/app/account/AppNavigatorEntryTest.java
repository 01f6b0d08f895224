/*
 * Follows navigator URL entries end to end against the test server, signed in as 1001 with a
 * settings screen open. Links go through handleUrl. Actions that wait on the server are checked by
 * polling for the next started screen or a toast, and Integer EventBus events are recorded. Each
 * case is set up by reading and changing the rule's account and family records directly, and its
 * effect is checked there. Teardown ends the signed-in session, any call and any voice room, and
 * drops the navigator's logout dialog so that later tests start without them.
 */
package app.account;

import static app.router.BaseUrlRouterTest.next;
import static app.router.BaseUrlRouterTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.module.voiceroom.views.VoiceRoomView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiFactory;
import app.dialog.CallDialogPresenterTest;
import c.m.m.activity.*;
import call.CallStateManager;
import json.JsonUtil;
import testutil.Calls;
import testutil.ServerRule;
import voice.VoiceController;

/** The navigator's entries: account cancellation and restore, chats, family chat and voice rooms. */
@RunWith(RobolectricTestRunner.class)
public class AppNavigatorEntryTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private AppNavigator navigator;
    /**
     * Integer EventBus events posted during a test, such as 24 when a family tourist chat is
     * dropped.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void signIn() {
        Calls.signIn(rule, 1001);
        navigator = (AppNavigator) ApiFactory.getRegisteredApi();
        // Puts a settings screen in front before each test.
        Robolectric.buildActivity(GeneralSettingActivity.class).setup();
        EventBus.getDefault().register(this);
    }

    @After
    public void signOut() {
        // a restored account starts the signed-in session: its socket and call banner end here
        CallDialogPresenterTest.endSession(navigator);
        EventBus.getDefault().unregister(this);
        RuntimeData.getInstance().setUser(null);
        CallStateManager.getInstance().endCall();
        VoiceController.getInstance().leaveVoiceRoom();
        navigator.logoutDialog = null;
    }

    @Subscribe
    public void onEvent(Integer event) {
        events.add(event);
    }

    /**
     * Asserts that handleUrl accepted the link, with the link as the failure message; whatever the
     * link opens is checked afterwards.
     */
    private void go(String url) {
        assertTrue(url, navigator.handleUrl(url, null, null));
    }

    /** Waits for the server's answer to start a screen, then gives that screen's intent. */
    private static Intent started() throws Exception {
        // next() is read only once a started screen is queued, since the server's answer arrives
        // asynchronously.
        ServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** Waits for the server's answer to open the screen, then gives what it shows of its param. */
    private static String answered(Class<?> screen) throws Exception {
        ServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return opened(screen);
    }

    private static String toast() throws Exception {
        // Each poll advances the main looper by 200 ms so that delayed toasts get shown; the reset
        // makes the next call wait for a new toast instead of returning this one.
        ServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ShadowToast.getLatestToast() != null;
        });
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    @Test
    public void cancellationSignsOutToLoginAndTheRestoreDialogRestoresOrCancelsAgain() throws Exception {
        // The server's record for 1001, read again later to check its cancelled flag.
        JSONObject account = rule.server.accounts.users.get(1001);
        go("app://users/cancellation?user_id=1001");
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, so the old task is cleared beneath
        // the login screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("注销申请已提交", toast());
        assertTrue(account.getBooleanValue("cancelled"));
        // The server also drops the session sid-1001.
        assertNull(rule.server.accounts.usersBySid.get("sid-1001"));

        // a login of the cancelled account answers relieve/cancellation: the navigator offers a restore
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Collects each answer URL from loginWithCallback together with its payload.
        Map<String, Object> answers = new HashMap<>();
        navigator.loginWithCallback(JsonUtil.parseObject("{\"third_name\":\"weixin\",\"openid\":\"wx-openid-1001\"}",
                ThirdLogin.class), "switch", answers::put);
        ServerRule.waitFor(() -> answers.containsKey("app://relieve/cancellation"));
        // The payload is an org.json object whose user entry holds the pending account.
        User pending = (User) ((org.json.JSONObject) answers.get("app://relieve/cancellation")).get("user");
        // Passing that user to onUserUpdated and then idling shows the restore dialog, which is
        // kept in logoutDialog.
        navigator.onUserUpdated(pending);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog restore = navigator.logoutDialog;
        assertTrue(restore.isShowing());
        assertEquals("该账号已申请注销，是否恢复账号？", shadowOf(restore).getMessage().toString());

        // 继续注销 asks once more; its confirm goes on with the cancellation, back to the login screen
        restore.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is the latest alert dialog, not logoutDialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否立即注销账号？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming cancels again: the login screen restarts with the same toast and the account
        // stays cancelled.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("注销申请已提交", toast());
        assertTrue(account.getBooleanValue("cancelled"));

        // offered again, 恢复账号: the server restores the account and the login screen signs in to the main screen
        navigator.onUserUpdated(pending);
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button asks the server to restore the account: the flag clears, the main
        // screen starts, 1001 becomes the current user and the login screen finishes.
        navigator.logoutDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("账号已恢复", toast());
        assertFalse(account.getBooleanValue("cancelled"));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1001, RuntimeData.getInstance().getUser().getId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chatLinkOpensTheChatOfWhomItNames() {
        go("app://chats/send?receiver_id=1001");
        // Neither the signed-in user's own id nor a missing receiver opens a screen.
        go("app://chats/send");
        assertNull("no chat with oneself or nobody", next());
        // Id 5 opens the system chat with "5" as its param; 1003 opens the ordinary chat, which
        // carries the open=gift value.
        go("app://chats/send?receiver_id=5");
        assertEquals("5", opened(SystemChatActivityCMM.class));
        go("app://chats/send?receiver_id=1003&open=gift");
        String chat = opened(ChatActivityCMM.class);
        assertTrue(chat, chat.contains("\"userid\":1003") && chat.contains("\"open\":\"gift\""));
    }

    @Test
    public void familyChatOpensWithTheServersFamilyOrDropsARefusedEntry() throws Exception {
        // The family chat waits on the server; its param carries the family name, the role
        // patriarch and the red packet id r9.
        go("app://family/chats?family_id=7&red_packet_id=r9");
        String family = answered(FamilyChatActivityCMM.class);
        assertTrue(family, family.contains("星光家族") && family.contains("\"role\":\"patriarch\"") && family.contains("r9"));

        // a visitor who is in the family's voice room leaves it as the family chat opens
        JSONObject night = rule.server.families.families.get(8);
        // 1001 is listed in family 8's voice room and the controller is in room 31; opening the
        // chat resets roomId to 0.
        night.getJSONArray("voice_room_users").add(1001);
        VoiceController.getInstance().roomId = 31;
        go("app://family/chats?family_id=8");
        assertTrue(answered(FamilyChatActivityCMM.class).contains("夜猫子"));
        assertEquals(0, VoiceController.getInstance().roomId);

        // refused: the reason is told and the family's visitor chat leaves the chat list
        night.put("visitor_pattern_status", 0);
        // A database with a unique name starts empty, so the tourist row made here is the only
        // one.
        DaoManager.instance().open(RuntimeEnvironment.getApplication(), "entry-" + System.nanoTime(), null);
        ChatListDM tourist = new ChatListDM();
        tourist.userId = ChatListDM.FAMILY_TOURIST_USER_ID;
        tourist.setExt("{\"family_id\":8}");
        // A tourist chat row whose ext names family 8.
        assertTrue(tourist.create());
        // With visitor_pattern_status 0 the entry is refused: the reason is toasted, the tourist
        // row is gone, event 24 is posted and no screen opens.
        go("app://family/chats?family_id=8");
        assertEquals("该家族未开放游客模式", toast());
        assertNull(ChatListDM.getFamilyTourist());
        assertTrue(events.contains(24));
        assertNull(next());
    }

    @Test
    public void voiceRoomLinksEnterTheFamilyRoomOrPrepareANewOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Family 1 opens nothing, and neither does family 8 while a type 1 call is active.
        go("app://voice_rooms/enter?family_id=1");
        CallStateManager.getInstance().startCall(new User(), 1);
        go("app://voice_rooms/enter?family_id=8");
        assertNull("no room for family 1, nor during another call", next());

        // in a voice call, the call is hung up and the room opens
        CallStateManager.getInstance().startCall(new User(), 3);
        VoiceController.getInstance().inCall = true;
        go("app://voice_rooms/enter?family_id=8&voice_room_id=31&red_packet_id=r3");
        assertTrue(VoiceController.getInstance().isIdle());
        CallStateManager.getInstance().endCall();
        // The room screen is built from the started intent; its param holds family 8 and red
        // packet r3.
        MoLiaoVoiceRoomActivity screen = Robolectric.buildActivity(MoLiaoVoiceRoomActivity.class, next()).setup().get();
        assertTrue(screen.describeParam(), screen.describeParam().contains("\"id\":8") && screen.describeParam().contains("r3"));
        VoiceRoomView room = screen.findViewById(R.id.route_widget);
        // Seats arrive from the server, so the test waits for all 8 before it reads the first,
        // Zhao.
        ServerRule.waitFor(() -> room.seatViews.size() == 8);
        assertEquals("Zhao", room.seatViews.get(0).nicknameText.getText().toString());
        // Entering adds 1001 to the family room's users on the server.
        assertTrue(rule.server.families.families.get(8).getJSONArray("voice_room_users").contains(1001));

        // Family 7 may create a room and passes the family id as the string "7"; family 8 is
        // refused with a toast and opens nothing.
        go("app://voice_room/create?family_id=7");
        assertTrue(answered(CreateVoiveRoomActivityCMM.class).contains("\"id\":\"7\""));
        go("app://voice_room/create?family_id=8");
        assertEquals("只有族长和长老可以创建语音房", toast());
        assertNull(next());
    }
}
