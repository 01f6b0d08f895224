/*
 * Drives RoomEventController, the registered API, through the dialogs and screens it opens. These
 * cover red packets, level-up and medal popups, pushed prompts, daily sign-in, do-not-disturb,
 * session kicks, foreground tracking and the cache of dynamics. Before each test user 1001 is
 * signed in, a settings screen is up and this object is registered on EventBus so that posted
 * integers are recorded. Teardown undoes the shared singleton state: user, current activity,
 * plugins, the cached "groupChat" value, and the controller's page tag and sign-in dialog. The
 * helpers capture the dialog a call shows by counting shown dialogs before and after. Others press
 * a dialog's positive button and wait for a new toast, returning its text.
 */
package app.room;

import static app.router.BaseUrlRouterTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.*;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.kiwi.dialog.SignInDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

import api.ApiFactory;
import api.BaseApiFactory;
import c.m.dynamicdetail.CMMDynamicDetailWidget;
import c.m.m.activity.*;
import dialogs.BaseRouterActivity;
import dialogs.DebugPrinter;
import dialogs.GiftActionDialog;
import dialogs.SystemRedPacketDialog;
import json.JsonUtil;
import k.i.w.i.m.upgrade_remind.*;
import k.i.w.i.m.upgrade_remind.R;
import testutil.Calls;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class RoomEventControllerTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private RoomEventController nav;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void signIn() {
        Calls.signIn(rule, 1001);
        // The cast fails unless the registered API is a RoomEventController; nav is that shared
        // instance, which is why teardown resets its fields.
        nav = (RoomEventController) ApiFactory.getRegisteredApi();
        // Dialogs need a current screen; the red packet test shows nothing appears while the
        // current activity is null.
        screen(GeneralSettingActivity.class, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void signOut() {
        EventBus.getDefault().unregister(this);
        RuntimeData.getInstance().setUser(null);
        RuntimeData.getInstance().setCurrentActivity(null);
        RuntimeData.getInstance().getAppConfig().plugins = null;
        BaseApiFactory.getAppCore().getCachedValue("groupChat", true);
        nav.pageTag = "";
        // A leftover sign-in dialog would make the next test's daily_bonus link show nothing, as
        // the second open in the prompts test does.
        nav.signInDialog = null;
    }

    @Subscribe
    public void onEvent(Integer event) {
        // Records every Integer posted on the bus; the do-not-disturb step waits for 26 here.
        events.add(event);
    }

    static Activity screen(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The dialog the call showed (null when none). */
    static Dialog shown(Runnable call) {
        // Counting first means a dialog shown by an earlier call is not taken for this call's
        // dialog.
        int before = ShadowDialog.getShownDialogs().size();
        call.run();
        // Idling lets dialogs posted to the main looper appear before counting again.
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Equal counts mean the call showed nothing; otherwise the last shown dialog is the
        // newest.
        return all.size() == before ? null : all.get(all.size() - 1);
    }

    static String text(Dialog dialog, int id) {
        // Id 0 reads an AlertDialog's message, and any other id reads a TextView inside the
        // dialog; id 0 on a non-alert dialog fails the cast.
        return id == 0 ? shadowOf((AlertDialog) dialog).getMessage().toString() : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static <T> T json(String json, Class<T> type) {
        return JsonUtil.parseObject(json, type);
    }

    Dialog packet(String type, String from) {
        // Builds a packet of the given type and source; whether a dialog appears depends on the
        // current screen.
        return shown(() -> nav.openRedPacket(new RedPacket(type, from, "1003")));
    }

    /** Shows the packet, presses its button: the dialog's text and the answer shown. */
    String open(String packet) throws Exception {
        AlertDialog dialog = (AlertDialog) shown(() -> nav.openRedPacket(json(packet, RedPacket.class)));
        // The count is taken before the click, so the wait below ends only on the answer to this
        // click.
        int toasts = ShadowToast.shownToastCount();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Joins the dialog message and the toast with one space, so a chat packet gives
        // "sender：content" followed by the server's answer.
        return text(dialog, 0) + " " + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void redPacketsOpenOnlyOnTheScreenTheyCameFrom() throws Exception {
        // A send link from a live source shows an alert while a settings screen is up.
        Dialog send = shown(() -> nav.openUrl("app://red_packet/send?user_id=1003&from=live"));
        assertEquals("发红包", text(send, 0));
        assertTrue(packet("system_redpacket", "live") instanceof SystemRedPacketDialog);
        // On the settings screen, a user packet from chat shows nothing.
        assertNull(packet("user_redpacket", "chat"));

        chatScreen();
        // A received packet shows its sender and text, and its button opens it on the server.
        String rp1 = "{\"id\":\"rp1\",\"type\":\"user_redpacket\",\"from\":\"chat\",\"sender\":{\"nickname\":\"Chen\"},\"content\":\"恭喜发财\"}";
        // The first open pays out, and the same id opened again is answered as already taken; the
        // message prefixes the sender's nickname and a full-width colon.
        assertEquals("Chen：恭喜发财 领取成功，获得10钻石", open(rp1));
        assertEquals("Chen：恭喜发财 你已领取过这个红包", open(rp1));
        // Without a sender, the message is the content alone.
        assertEquals("新年快乐 领取成功，获得2钻石", open("{\"id\":\"rp2\",\"type\":\"system_redpacket\",\"content\":\"新年快乐\"}"));
        assertEquals("x 红包不存在", open("{\"id\":\"rp9\",\"type\":\"user_redpacket\",\"from\":\"chat\",\"content\":\"x\"}"));
        // 1001 started at 100, as the sending test shows (100 − 30 − 20 = 50); the two packets
        // paid 10 and 2, giving 112, while the unknown packet paid nothing.
        assertEquals(112, (int) rule.server.dynamics.diamonds.get(1001));
        // On the chat screen, user packets from any other source show nothing; the source is the
        // assert message.
        for (String from : new String[]{"family", "group", "live", "other"}) assertNull(from, packet("user_redpacket", from));
        assertNull(packet("lucky_redpacket", "chat")); // neither a user's nor a sent packet

        nav.openUrl("app://family/chats?family_id=1");
        screen(FamilyChatActivityCMM.class, next());
        // On the family chat screen a family user packet shows a DebugPrinter, the same class the
        // send link opens.
        assertTrue(packet("user_redpacket", "family") instanceof DebugPrinter);
        nav.openGroupChat(json("{\"id\":21}", GroupChat.class));
        screen(GroupChatActivityCMM.class, next());
        assertTrue(packet("user_redpacket", "group") instanceof DebugPrinter);
        // After moving to the group chat, family packets no longer show.
        assertNull(packet("user_redpacket", "family"));

        // With no screen up, the packet waits 300 ms once for one.
        RuntimeData.getInstance().setCurrentActivity(null);
        // With no current screen, nothing is shown straight away.
        assertNull(packet("system_redpacket", "live"));
        screen(GeneralSettingActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After 300 ms the retry finds the new screen and shows the system packet there.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SystemRedPacketDialog);
        RuntimeData.getInstance().setCurrentActivity(null);
        // When still no screen is up at the retry, nothing is shown at all.
        assertNull(shown(() -> {
            packet("system_redpacket", "live");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }));
    }

    /** Opens the chat with 1003 and waits for its pop ad, so that no later dialog is taken for it. */
    void chatScreen() throws Exception {
        nav.openUrl("app://chats/send?receiver_id=1003");
        screen(ChatActivityCMM.class, next());
        // The class is compared exactly, so only the chat's pop ad ends the wait, not another
        // dialog.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == com.app.dialog.InfoDialog.class);
    }

    /** Opens the send dialog of the link, fills it and presses send: the answer shown. */
    String sendRedPacket(String link, String amount, String greeting) throws Exception {
        // Send links open a DebugPrinter, whose amount and greeting fields are filled directly.
        DebugPrinter dialog = (DebugPrinter) shown(() -> nav.openUrl(link));
        dialog.amountView.setText(amount);
        dialog.greetingView.setText(greeting);
        int toasts = ShadowToast.shownToastCount();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aRedPacketSentFromAChatIsPaidFromTheBalanceAndOpenedByItsReceiver() throws Exception {
        chatScreen();
        // An empty amount is refused before anything is charged.
        assertEquals("请输入红包钻石数", sendRedPacket("app://red_packet/send?user_id=1002&from=chat", "", "x"));
        // 101 is more than the balance of 100, so it is refused.
        assertEquals("钻石余额不足", sendRedPacket("app://red_packet/send?user_id=1002&from=chat", "101", "x"));
        assertEquals("红包已发出", sendRedPacket("app://red_packet/send?user_id=1002&from=chat", "30", "给陈"));
        assertEquals("红包已发出", sendRedPacket("app://red_packet/send?user_id=1003&from=chat", "20", "给王"));
        // 100 − 30 − 20 = 50 left after the two sends.
        assertEquals(50, (int) rule.server.dynamics.diamonds.get(1001));
        List<String> codes = new ArrayList<>();
        for (Map.Entry<String, com.alibaba.fastjson.JSONObject> e : rule.server.redPackets.packets.entrySet()) {
            // Keys each packet sent by 1001 as "receiverId=code".
            if (e.getValue().getIntValue("sender_id") == 1001) codes.add(e.getValue().getIntValue("receiver_id") + "=" + e.getKey());
        }
        Collections.sort(codes);
        // Sorting puts the 1002 entry first; substring(5) drops the four-digit id and "=", so
        // "1002=abc" becomes "abc".
        String to1002 = codes.get(0).substring(5), to1003 = codes.get(1).substring(5);

        // Signing in as 1003 makes the next opens happen as the receiver.
        Calls.signIn(rule, 1003);
        String packet = "{\"type\":\"user_redpacket\",\"from\":\"chat\",\"content\":\"x\",\"id\":\"";
        // A packet made out to 1002 is refused when 1003 opens it.
        assertEquals("x 这不是给你的红包", open(packet + to1002 + "\"}"));
        assertEquals("x 领取成功，获得20钻石", open(packet + to1003 + "\"}"));
        Calls.signIn(rule, 1002);
        assertEquals("x 领取成功，获得30钻石", open(packet + to1002 + "\"}"));
        // 1002 ends at 50 after receiving 30, so the server held 20 for 1002 before.
        assertEquals(50, (int) rule.server.dynamics.diamonds.get(1002));
        // The greeting typed at sending is stored as the packet's content.
        assertEquals("给陈", rule.server.redPackets.packets.get(to1002).getString("content"));
    }

    @Test
    public void levelUpAndMedalPopupsTellTheServerTheyClosed() throws Exception {
        // The prefix leaves both objects open so each use can add fields and close them with "}}".
        String info = "{\"upgrade_info\":{\"level_info\":{\"level\":5},\"level_color\":[\"#FF0000\",\"#00FF00\"],\"describe\":\"去看看\"";
        // An InterAction without upgrade info shows nothing.
        assertNull(shown(() -> nav.onInterActionShown(new InterAction())));
        InterAction charm = json(info + "}}", InterAction.class);
        Dialog upgrade = shown(() -> nav.onInterActionShown(charm));
        assertTrue(upgrade instanceof FortuneOrCharmUpgradeDialog);
        assertEquals("魅力等级已升到", text(upgrade, R.id.tv_content));
        // The level is shown with an "LV" prefix, so level 5 reads "LV5".
        assertEquals("LV5", text(upgrade, R.id.tv_level));
        upgrade.findViewById(R.id.iv_close).performClick();
        assertFalse(upgrade.isShowing());
        // Closing the popup reports feedback to the server with extra "upgrade".
        ServerRule.waitFor(() -> rule.server.config.feedbacks.size() == 1);
        assertEquals("upgrade", rule.server.config.feedbacks.get(0).get("extra"));

        // A medal update without upgrade info shows nothing.
        assertNull(shown(() -> nav.onMedalUpdated(new MedalWS())));
        Dialog medal = shown(() -> nav.onMedalUpdated(json(info + "}}", MedalWS.class)));
        // Without a name, client link and room, the go-to button is hidden.
        assertEquals(View.GONE, medal.findViewById(R.id.tv_go_to).getVisibility());
        medal.dismiss();
        // Adding name, client_url and room_id shows the describe text on the go-to button.
        MedalWS live = json(info + ",\"name\":\"Lin\",\"client_url\":\"https://live.example/8\",\"room_id\":\"8\"}}", MedalWS.class);
        medal = shown(() -> nav.onMedalUpdated(live));
        assertTrue(medal instanceof MedalNobleLightUpRemindDialog);
        assertEquals("Lin", text(medal, R.id.tv_name));
        assertEquals("去看看", text(medal, R.id.tv_go_to));
        medal.findViewById(R.id.tv_go_to).performClick();
        assertFalse(medal.isShowing());
        // Tapping go-to closes the dialog and opens a screen with the client link in "param".
        assertEquals("https://live.example/8", next().getStringExtra("param"));
        // Nothing in the app opens the live level-up popup, but it reports its closing too.
        LiveUpgradeRemindDialog liveUp = new LiveUpgradeRemindDialog(RuntimeData.getInstance().getCurrentActivity());
        liveUp.upgradeInfo = charm.getUpgrade_info();
        liveUp.show();
        // This dialog shows the bare level "5", not "LV5".
        assertEquals("5", text(liveUp, R.id.tv_level));
        liveUp.findViewById(R.id.iv_close).performClick();
        // Four reports in all, from the upgrade close, both medal dialogs closing and this close.
        ServerRule.waitFor(() -> rule.server.config.feedbacks.size() == 4);
    }

    @Test
    public void pushedPromptsGiftSignInSessionKickAndDoNotDisturb() throws Exception {
        InterAction gift = json("{\"title\":\"送礼\",\"content\":\"Wang 送你一朵花\"}", InterAction.class);
        // A gift prompt shows its content as the alert message.
        assertEquals("Wang 送你一朵花", text(shown(() -> nav.showInterAction(gift)), 0));
        RuntimeData.getInstance().setCurrentActivity(null);
        assertNull(shown(() -> nav.showInterAction(gift)));
        screen(GeneralSettingActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The delayed prompt shows once a screen is up; 200 ms is enough here.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BaseRouterActivity);
        assertTrue(shown(() -> nav.showGiftActionDialog(gift)) instanceof GiftActionDialog);

        Dialog signIn = shown(() -> nav.openUrl("app://daily_bonus"));
        assertTrue(signIn instanceof SignInDialog);
        // While the sign-in dialog is showing, the same link shows no second one.
        assertNull(shown(() -> nav.openUrl("app://daily_bonus")));
        // Signing in pays the reward once a day; the dialog closes on the click and opens again.
        for (String answer : new String[]{"签到成功，获得10钻石", "今天已签到"}) {
            ((AlertDialog) signIn).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ServerRule.waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
            // The first press pays 10 (100 to 110) and the second is refused, so the balance stays
            // 110 both times.
            assertEquals(110, (int) rule.server.dynamics.diamonds.get(1001));
            signIn = shown(() -> nav.openUrl("app://daily_bonus"));
            assertTrue(signIn instanceof SignInDialog);
        }
        nav.releaseDialogs();
        // releaseDialogs closes the sign-in dialog that is showing.
        assertFalse("released with its page", signIn.isShowing());

        // Do not disturb: "是" turns it off on the server, then locally.
        RuntimeData.getInstance().getUser().setDisturb_status(1);
        // A null prompt shows no do-not-disturb guide.
        assertNull(shown(() -> nav.showDisturbGuide(null)));
        AlertDialog disturb = (AlertDialog) shown(() -> nav.showDisturbGuide(gift));
        disturb.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Event 26 is posted once the server has accepted the change.
        ServerRule.waitFor(() -> events.contains(26));
        assertEquals(0, RuntimeData.getInstance().getUser().getDisturb_status());
        assertEquals(0, rule.server.accounts.users.get(1001).getIntValue("disturb_status"));

        // Session kick: describe, else content, is shown; confirming signs out.
        assertEquals("Wang 送你一朵花", text(shown(() -> nav.showSessionKickDialog(gift)), 0));
        InterAction kick = json("{\"title\":\"下线\",\"content\":\"c\",\"describe\":\"你的账号在别处登录\"}", InterAction.class);
        AlertDialog kicked = (AlertDialog) shown(() -> nav.showSessionKickDialog(kick));
        assertEquals("你的账号在别处登录", text(kicked, 0));
        kicked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming starts the login screen, clears the session id and marks the user signed out.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(RuntimeData.getInstance().getUser().getSid());
        assertFalse(RuntimeData.getInstance().getLoginStatus());
    }

    @Test
    public void pageTagForegroundCheckAndAppOptionWebScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A single cached process makes the app look like it is in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        SPManager sp = SPManager.getInstance();
        sp.putBoolean("top_app", true);
        nav.setCurrentTag("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", nav.getCurrentTag());
        // An empty tag leaves "top_app" untouched.
        assertTrue(sp.getBoolean("top_app", false));
        nav.setCurrentTag("MainActivity");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MainActivity", nav.getCurrentTag());
        // A non-empty tag while in the background clears "top_app".
        assertFalse(sp.getBoolean("top_app", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // After 6000 ms on the main looper, "top_app" is set back to true.
        assertTrue(sp.getBoolean("top_app", false));

        assertFalse(nav.isWebPageInFront());
        nav.openWebPage("https://h5.example/vip", true);
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/vip", web.getStringExtra("param"));
        // The flag passed to openWebPage arrives as the "deeplink_back" extra.
        assertTrue(web.getBooleanExtra("deeplink_back", false));
        screen(WebActivity.class, web);
        // The web page counts as in front only once its screen has been built.
        assertTrue(nav.isWebPageInFront());
    }

    @Test
    public void aDynamicTheDetailScreenChangedIsKeptForTheLists() throws Exception {
        // The detail route is used with the "dynamic" plugin listed.
        RuntimeData.getInstance().getAppConfig().plugins = Collections.singletonList("dynamic");
        nav.openUrl("app://feeds/detail?feed_id=4");
        Activity detail = screen(DynamicDetailActivityCMM.class, next());
        CMMDynamicDetailWidget widget = detail.findViewById(com.bravatro.assemble.R.id.route_widget);
        // The detail loads asynchronously; its dynamic must be present before finishing.
        ServerRule.waitFor(() -> widget.presenter.getDynamic() != null);
        // Removing any entry first shows that finish() itself stores the presenter's dynamic under
        // "4".
        nav.dynamicMap.remove("4");
        widget.finish();
        assertSame(widget.presenter.getDynamic(), nav.getDynamic("4"));
        // getDynamic leaves the entry in place, and getDynamicMap returns the live map, so the
        // entry is removed here.
        assertSame(nav.getDynamic("4"), nav.getDynamicMap().remove("4"));
    }
}
