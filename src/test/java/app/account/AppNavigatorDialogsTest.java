/*
 * Exercises the navigator's dialog and banner entry points in a Robolectric app signed in as 1001
 * against the test server. Integer EventBus events and, where a listener is set, the navigator's
 * listener events all collect in told, so a test can check what a dialog reported when it ended.
 * The navigator keeps each shown instance in a field (rechargeDialog, chatListDialog, chatTopTip).
 * Teardown clears those fields, the open chat id and any call, so none of this state carries into
 * the next test. The banner test also resets the activity tracker so that foreground and
 * background can be judged.
 */
package app.account;

import static app.account.AppNavigatorTest.dialog;
import static app.account.AppNavigatorTest.json;
import static app.account.AppNavigatorTest.screen;
import static app.router.BaseUrlRouterTest.next;
import static app.router.BaseUrlRouterTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.ChatListSource;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.*;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.view.TopTipView;
import com.rpwf.msblkn.ChatListDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.*;

import api.ApiFactory;
import c.m.m.activity.*;
import call.CallStateManager;
import listener.ActivityListener;
import popup.*;
import share.ShareDialog;
import testutil.Calls;
import testutil.ServerRule;
import tracker.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class AppNavigatorDialogsTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private AppNavigator navigator;
    /**
     * Events seen by this test, from EventBus and from the listener set in the first test, in the
     * order they arrive.
     */
    private final List<Object> told = new ArrayList<>();

    @Before
    public void signIn() {
        Calls.signIn(rule, 1001);
        // The navigator comes from ApiFactory rather than being built here, so signOut resets its
        // fields.
        navigator = (AppNavigator) ApiFactory.getRegisteredApi();
        EventBus.getDefault().register(this);
    }

    @After
    public void signOut() {
        EventBus.getDefault().unregister(this);
        RuntimeData.getInstance().setUser(null);
        navigator.setListener(null);
        navigator.rechargeDialog = null;
        navigator.chatListDialog = null;
        navigator.chatTopTip = null;
        ChatListDM.currentChatUserId = 0;
        CallStateManager.getInstance().endCall();
    }

    @Subscribe
    public void onEvent(Integer event) {
        told.add(event);
    }

    @Test
    public void tipAndRechargePromptsShowWhatTheyAreGivenAndTellTheListener() {
        screen(GeneralSettingActivity.class);
        navigator.setListener(new ActivityListener() {
            public boolean onIntercept(Object event) { return false; }
            public void onEvent(Object event) { told.add(event); }
        });
        // Each row pairs a tip style with the dialog class that showTipPopup should pick; an
        // unlisted style such as other falls to TipPopupDialog.
        Object[][] styles = {{"first_recharge", FirstRechargeDialog.class}, {"join_family_limit", JoinFamilyLimitDialog.class},
                {"block_login", ChatListSource.class}, {"other", TipPopupDialog.class}};
        for (Object[] style : styles) {
            TipPopup tip = json("{\"title\":\"提示\",\"content\":\"余额不足\",\"style\":\"" + style[0] + "\"}", TipPopup.class);
            navigator.showTipPopup(tip);
            // dialog() idles the main looper first, so a show posted by the navigator has run
            // before the latest dialog is read.
            AlertDialog shown = (AlertDialog) dialog();
            assertEquals(style[1], shown.getClass());
            assertEquals("提示", shadowOf(shown).getTitle().toString());
            assertEquals("余额不足", shadowOf(shown).getMessage().toString());
            // Pressing the positive button and then idling lets the dismissal run before the test
            // checks that the dialog closed and what was reported.
            shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(shown.isShowing());
            // only the generic tip hands its end to the waiting flow
            assertEquals(style[0] + "", style[1] == TipPopupDialog.class ? Collections.singletonList(tip) : Collections.emptyList(), told);
        }
        // Cleared so that the recharge checks below see only their own events.
        told.clear();

        Recharge web = json("{\"type\":\"normal_web\",\"recharge_url\":\"https://pay.example/web\"}", Recharge.class);
        navigator.showRechargeDialog(web);
        WebRechargeDialog page = (WebRechargeDialog) dialog();
        // A normal_web recharge opens a WebRechargeDialog that loads the given URL.
        assertEquals("https://pay.example/web", shadowOf(page.webView).getLastLoadedUrl());
        // A second request while the page is showing does not open another dialog.
        navigator.showRechargeDialog(json("{\"type\":\"normal_web\",\"recharge_url\":\"https://pay.example/2\"}", Recharge.class));
        assertSame(page, dialog());
        page.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the page reports the Recharge it was shown for.
        assertEquals(Collections.singletonList(web), told);
        // An ios recharge opens neither a new dialog nor a screen.
        navigator.showRechargeDialog(json("{\"type\":\"ios\",\"recharge_url\":\"https://pay.example/3\"}", Recharge.class));
        assertSame(page, dialog());
        assertNull(next());
    }

    @Test
    public void shareFamilyAndLikeRemindDialogs() {
        screen(GeneralSettingActivity.class);
        ShareParam param = new ShareParam();
        navigator.showShareDialog(param);
        // The share dialog keeps the very ShareParam it was given.
        assertSame(param, ((ShareDialog) dialog()).param);
        navigator.showFamilyDialog(json("{\"id\":7,\"name\":\"星光家族\"}", Family.class));
        FamilyDialog card = (FamilyDialog) dialog();
        assertEquals("星光家族", shadowOf(card).getMessage().toString());

        // With sex 0 no like reminder appears, so the family dialog is still the latest one.
        RuntimeData.getInstance().getUser().sex = 0;
        navigator.showLikeDynamicRemind();
        assertSame("never to women", card, dialog());
        RuntimeData.getInstance().getUser().sex = 1;
        navigator.showLikeDynamicRemind();
        assertTrue(dialog() instanceof LikeDynamicRemindDialog);
        dialog().dismiss();
        // After dismissal, asking again shows nothing new, so the latest dialog is the closed
        // reminder.
        navigator.showLikeDynamicRemind();
        assertFalse("once per user", dialog().isShowing());
    }

    @Test
    public void notificationAndDoNotDisturbPrompts() throws Exception {
        screen(GeneralSettingActivity.class);
        // showChatListDialog returns true and opens the notification prompt; while it is up, a
        // second call reuses the same dialog.
        assertTrue(navigator.showChatListDialog());
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals("开启通知", shadowOf(ask).getTitle().toString());
        ChatListDialog asking = navigator.chatListDialog;
        assertTrue(navigator.showChatListDialog());
        assertSame(asking, navigator.chatListDialog);
        assertSame(ask, dialog());
        // The positive button starts the system's app notification settings screen.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next().getAction());
        // With the first prompt closed, the next call builds a new one.
        assertTrue(navigator.showChatListDialog());
        assertNotSame("asks again once closed", asking, navigator.chatListDialog);
        dialog().dismiss();

        // With do-not-disturb on, the guide asks whether to turn it off; the negative button
        // closes it, and then the guide is shown again.
        RuntimeData.getInstance().getUser().setDisturb_status(1);
        InterAction guide = json("{\"content\":\"开启勿扰后将收不到消息\"}", InterAction.class);
        navigator.showDisturbGuide(guide);
        AlertDialog no = (AlertDialog) dialog();
        assertEquals("开启勿扰后将收不到消息", shadowOf(no).getMessage().toString());
        no.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        navigator.showDisturbGuide(guide);
        AlertDialog yes = (AlertDialog) dialog();
        assertEquals("是", yes.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Confirming sends the change to the server; the test waits for event 26, then finds
        // disturb_status 0 both on the server and locally.
        yes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> !told.isEmpty());
        assertEquals(Collections.singletonList(26), told);
        assertEquals(0, rule.server.accounts.users.get(1001).getIntValue("disturb_status"));
        assertEquals(0, RuntimeData.getInstance().getUser().getDisturb_status());
    }

    /**
     * Clears chatTopTip before showing, so the result tells whether this notify made a banner: the
     * new view, or null when it was suppressed.
     */
    private TopTipView banner(Notify notify) {
        navigator.chatTopTip = null;
        navigator.showNotifyDialog(notify);
        return navigator.chatTopTip;
    }

    @Test
    public void messageBannerShowsUnlessTheUserCannotOrNeedNotSeeIt() throws Exception {
        // screens of earlier tests are never stopped, so the app would never count as in the background
        Field started = ActivityTracker.class.getDeclaredField("started");
        // Setting the tracker's static started count to 0 makes the host built next the only
        // started screen.
        started.setAccessible(true);
        started.setInt(null, 0);
        ActivityController<GeneralSettingActivity> host = Robolectric.buildActivity(GeneralSettingActivity.class).setup();
        Notify message = json("{\"chat_list_show\":true,\"sender_id\":1003,\"title\":\"Wang\"}", Notify.class);
        Notify notice = json("{\"style\":\"normal_one\",\"title\":\"系统通知\"}", Notify.class);
        // A normal_one notice shows in the host's content view, using the layout with iv_auth; a
        // message that arrives while it is up does not replace it.
        TopTipView tip = banner(notice);
        assertTrue(tip.isShow());
        assertSame(host.get().findViewById(android.R.id.content), tip.getParent());
        assertNotNull("normal styles use the compact layout", tip.findViewById(R.id.iv_auth));
        navigator.showNotifyDialog(message);
        assertSame("one banner at a time", tip, navigator.chatTopTip);
        assertNotNull(banner(message).findViewById(R.id.fl_avatar));

        // Stopping the host leaves no started screen, so the app counts as in the background and
        // no banner shows.
        host.pause().stop();
        assertNull("in the background", banner(notice));
        host.start().resume();
        // A type 1 call in full screen suppresses banners; once the call is minimized they show
        // again.
        CallStateManager.getInstance().startCall(json("{\"id\":1003}", User.class), 1);
        assertNull("full-screen call", banner(notice));
        CallStateManager.getInstance().minimized = true;
        assertNotNull(banner(notice));
        CallStateManager.getInstance().endCall();

        // On the main screen's message tab, notices are dropped but chat messages still show; the
        // home tab shows notices again.
        MainActivity main = screen(MainActivity.class);
        main.switchTab(MainActivity.TAB_MESSAGE);
        assertNull(banner(notice));
        assertNotNull(banner(message));
        main.switchTab(MainActivity.TAB_HOME);
        assertNotNull(banner(notice));

        // While the chat with 1003 is open, neither its messages nor notices show; a message from
        // 1004 still does.
        navigator.openUrl("app://chats/send?receiver_id=1003");
        opened(ChatActivityCMM.class);
        assertNull("the open conversation", banner(message));
        assertNull(banner(notice));
        message.sender_id = 1004;
        assertNotNull(banner(message));
        navigator.openGroupChat(json("{\"id\":12}", GroupChat.class));
        opened(GroupChatActivityCMM.class);
        // In the group chat opened above (the null entry) and in the system and family chats,
        // notices stay hidden while messages show.
        for (Class<? extends AppCompatActivity> chat : Arrays.<Class<? extends AppCompatActivity>>asList(
                null, SystemChatActivityCMM.class, FamilyChatActivityCMM.class)) {
            if (chat != null) screen(chat);
            assertNull(String.valueOf(chat), banner(notice));
            assertNotNull(String.valueOf(chat), banner(message));
        }
        // Once the top screen finishes, no screen can host a banner, so nothing shows.
        screen(AboutMeActivityCMM.class).finish();
        assertNull("no usable screen", banner(notice));
    }
}
