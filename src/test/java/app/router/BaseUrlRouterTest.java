package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.app.activity.WebActivity;
import com.app.dialog.WebViewDialog;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.PayForm;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.Fish;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import alipay.AlipayPayer;
import api.ApiFactory;
import api.BaseApiFactory;
import c.m.m.activity.*;
import json.JsonUtil;
import share.LinkShareDialog;
import popup.LoveTreeDialog;
import popup.TipPopupDialog;
import share.PosterShareDialog;
import testutil.ServerRule;
import wxpay.WechatPayer;

@RunWith(RobolectricTestRunner.class)
public class BaseUrlRouterTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private BaseUrlRouter router;
    private Activity host;

    @Before
    public void signIn() {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\"}", User.class));
        RuntimeData.getInstance().getAppConfig().plugins = Collections.singletonList("dynamic");
        router = ApiFactory.getRegisteredApi();
        // The host is the current screen, which the toast link's close_popup later finishes.
        host = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
        RuntimeData.getInstance().getAppConfig().plugins = null;
        BaseApiFactory.getAppCore().getCachedValue("auth_version", true);
    }

    static String toast() throws Exception {
        // Idling 200 ms lets delayed toasts post before the wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting means the next call cannot return this toast again.
        ShadowToast.reset();
        return text;
    }

    static AlertDialog alert() throws Exception {
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static <T> T json(String json, Class<T> type) {
        return JsonUtil.parseObject(json, type);
    }

    public static Intent next() {
        // Idling first lets starts posted to the main looper happen; the result is null when
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the last command started and gives what it shows of its "param". */
    @SuppressWarnings("unchecked")
    public static String opened(Class<?> expected) {
        Intent intent = next();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity((Class<Activity>) expected, intent).setup().get();
        // Screens that are RouteTargetActivity describe their own param, the others give the raw
        // extra, and null becomes "" so the contains checks work.
        String param = screen instanceof RouteTargetActivity ? ((RouteTargetActivity) screen).describeParam() : intent.getStringExtra("param");
        return param == null ? "" : param;
    }

    @Test
    public void everyRouteOpensItsScreenOrDialog() {
        // Each row holds a link, the expected screen or dialog class, and a text the param must
        // contain, null for dialogs; for example the complain link with a user id must give
        // "report_user", and an unknown route falls back to the main screen.
        Object[][] routes = {
                {"app://main/home?tab=message", MainActivity.class, "message"},
                {"app://users/feeds", MineDynamicActivityCMM.class, ""},
                {"app://albums", MyAlbumActivityCMM.class, ""},
                {"app://online_service", SystemChatActivityCMM.class, "2"},
                {"app://users/beauty_properties", BeautyOptionsSettingActivity.class, ""},
                {"app://users/profile?user_id=1003", UserDetailActivityCMM.class, "1003"},
                {"app://users/complete_profile", PerfectInformationActivityCMM.class, ""},
                {"app://users/bind_mobile", BindMobileActivityCMM.class, ""},
                {"app://users/setting", MySettingActivityCMM.class, ""},
                {"app://users/edit_profile?type=avatar", EditInfoActivityCMM.class, ""},
                {"app://users/visitors", WatcherTabActivityCMM.class, ""},
                {"app://users/blacklist", BlackListActivityCMM.class, ""},
                {"app://groups/list", GroupChatListActivityCMM.class, ""},
                {"app://chats/send?receiver_id=1003&open=gift", ChatActivityCMM.class, "1003"},
                {"app://advises", FeedBackActivityCMM.class, ""},
                {"app://guards/ranking?user_id=1003", UserGuardActivityCMM.class, "1003"},
                {"app://guards", GuardActivityCMM.class, ""},
                {"app://users/noble_setting", NobleSettingActivityCMM.class, ""},
                {"app://dialogs/fast?type=video", SpeedDatingActivityCMM.class, "video"},
                {"app://about_us", AboutMeActivityCMM.class, ""},
                {"app://adolescent_model", TeenagersStatusActivityCMM.class, ""},
                {"app://family/create", CreateFamilyActivityCMM.class, ""},
                {"app://family/tab?type=hot", FamilyListPageActivityCMM.class, "hot"},
                {"app://family/detail?family_id=7", FamilyDetailActivityCMM.class, "7"},
                {"app://family/auth_list?family_id=7", FamilyApplyActivityCMM.class, "7"},
                {"app://users/fee_set", FeeSettingActivityCMM.class, ""},
                {"app://meet_permission_setting", PermissionSettingActivityCMM.class, ""},
                {"app://video_dating", P2pVideoActivityCMM.class, ""},
                {"app://users/dialog", GarvaVexActivityCMM.class, ""},
                {"app://users/cover_video", CoverVideoActivityCMM.class, ""},
                {"app://notify_permission_setting", NotificationSettingActivityCMM.class, ""},
                {"app://users/quick_reply?type=audio", QuickReplyActivity.class, "audio"},
                {"app://complain?user_id=1003", ReportActivityCMM.class, "report_user"},
                {"app://feeds/detail?feed_id=4", DynamicDetailActivityCMM.class, "4"},
                {"app://medals?user_id=1003", MedalActivity.class, "1003"},
                {"app://medals", MedalActivity.class, ""},
                {"app://feeds/create", CreateDynamicActivityCMM.class, ""},
                {"app://family/chats?family_id=1", FamilyChatActivityCMM.class, "\"id\":1"},
                {"https://example.com/page", WebActivity.class, "https://example.com/page"},
                {"url://m/tasks?refresh=1", WebActivity.class, rule.server.url() + "/m/tasks?refresh=1"},
                {"app://no/such/route", MainActivity.class, ""},
                {"app://invite?type=poster", PosterShareDialog.class, null},
                {"app://invite?type=link", LinkShareDialog.class, null},
                {"app://daily_bonus", SignInDialog.class, null},
        };
        for (Object[] route : routes) {
            assertTrue((String) route[0], router.handleUrl((String) route[0], null, null));
            // Dialog rows are checked by the latest dialog's class, which is dismissed so that the
            // next row's dialog is not confused with it.
            if (Dialog.class.isAssignableFrom((Class<?>) route[1])) {
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals((String) route[0], route[1], ShadowDialog.getLatestDialog().getClass());
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                String param = opened((Class<?>) route[1]);
                // Rows expecting "" check only the screen class, since every param contains "".
                assertTrue(route[0] + " gave " + param, param.contains((String) route[2]));
            }
        }
        // links the first commit leaves without an action are handled, not sent to the main screen
        for (String quiet : new String[]{"app://users/room?user_id=1003", "app://rooms/enter_room?user_id=1003",
                "app://firends/follow", "app://users/my_auth", "app://gifts/histories", "app://complain"}) {
            assertTrue(router.handleUrl(quiet, null, null));
            // These links are handled (true) but start no screen.
            assertNull(quiet, next());
        }
        router.openUrl("app://open_notice");
        // open_notice starts the system notification settings action.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next().getAction());
    }

    @Test
    public void apiUrlCallAsksForARechargeOrUpdatesTheBalance() throws Exception {
        RuntimeData.getInstance().setUser(json("{\"id\":1001,\"sid\":\"sid-1001\",\"diamond_info\":{\"amount\":100}}", User.class));
        // Gift 3 is refused with false and a recharge dialog instead.
        assertFalse(router.openApi("/api/gifts/send?user_id=1003&gift_id=3"));
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.bravatro.kiwi.dialog.RechargeDialog);
        router.openApi("/api/gifts/send?user_id=1003&gift_id=2");
        // Gift 2 leaves 90 of 100, so the balance is updated from the server's answer.
        ServerRule.waitFor(() -> RuntimeData.getInstance().getUser().getDiamond_info().amount == 90);
    }

    @Test
    public void apiResultCodesChooseThePrompt() throws Exception {
        // Code -2 with a tip popup shows a TipPopupDialog.
        router.apiResultCallback.dataCallback(json("{\"error_code\":-2,\"tip_popup\":{\"title\":\"提示\"}}", ApiResult.class));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipPopupDialog);
        // Code -403 with the love_tree style shows a LoveTreeDialog.
        router.apiResultCallback.dataCallback(json("{\"error_code\":-403,\"tip_popup\":{\"style\":\"love_tree\"}}", ApiResult.class));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoveTreeDialog);
        // Code -402 with a web recharge opens the recharge link.
        router.apiResultCallback.dataCallback(json("{\"error_code\":-402,\"recharge\":{\"type\":\"web\",\"recharge_url\":\"https://pay.example/r\"}}", ApiResult.class));
        assertEquals("https://pay.example/r", next().getStringExtra("param"));
        // An error with error_url routes to that link and also toasts error_reason.
        router.apiResultCallback.dataCallback(json("{\"error\":-1,\"error_reason\":\"已领取\",\"error_url\":\"app://about_us\"}", ApiResult.class));
        assertEquals(AboutMeActivityCMM.class.getName(), next().getComponent().getClassName());
        assertEquals("已领取", toast());
    }

    @Test
    public void thirdPartyLoginAnswersTheWebPage() throws Exception {
        Map<String, org.json.JSONObject> answers = new HashMap<>();
        ThirdLogin login = json("{\"third_name\":\"weixin\",\"openid\":\"wx-openid-1001\"}", ThirdLogin.class);
        // The answer is delivered under the callback link given, here "switch".
        router.loginWithCallback(login, "switch", (url, data) -> answers.put(url, (org.json.JSONObject) data));
        ServerRule.waitFor(() -> answers.containsKey("switch"));
        assertEquals(1001, answers.get("switch").getInt("user_id"));
        assertEquals("13800001001", answers.get("switch").getString("mobile"));
        // Only the prefix of the session id is checked, so any suffix the server adds is accepted.
        assertTrue(answers.get("switch").getString("sid").startsWith("sid-1001-"));
        assertTrue(answers.get("switch").getBoolean("is_profile_complete"));

        // A cancelled account is answered under the cancellation link instead of "switch".
        rule.server.accounts.users.get(1001).put("cancelled", true);
        router.loginWithCallback(login, "switch", (url, data) -> answers.put(url, (org.json.JSONObject) data));
        ServerRule.waitFor(() -> answers.containsKey("app://relieve/cancellation"));
        assertEquals(1001, answers.get("app://relieve/cancellation").getInt("user_id"));
        router.loginWithCallback(login, "switch", null);
        // With a null callback nothing is recorded, so this waits until the third_login request
        // has finished before going on.
        ServerRule.waitFor(() -> HTTPCaller.Instance().client.dispatcher().runningCalls().stream()
                .noneMatch(call -> call.request().url().encodedPath().endsWith("third_login")));
        shadowOf(Looper.getMainLooper()).idle();

        // An empty login is refused with a toast in the app's custom toast view.
        router.loginWithCallback(new ThirdLogin(), "switch", null);
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录信息不完整", ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.txt_toast_message)).getText().toString());
    }

    @Test
    public void updateCheckOffersTheReleaseAndInstallsItsDownload() throws Exception {
        // The saved package ad click makes the download report itself as an "apk" click.
        BaseApiFactory.getAppCore().saveValue("apk_fish_click", json("{\"id\":\"f2\",\"click_from\":\"chat\"}", Fish.class));
        router.openUrl("app://soft_versions/upgrades");
        AlertDialog offer = alert();
        // The offer's title carries the release version from the server.
        assertEquals("发现新版本 2.0.1", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        router.downloadApk(rule.server.url() + "/files/app-2.0.1.apk");
        assertTrue(ShadowToast.showedToast("开始下载"));
        // The latest toast comes from the second request for a link that is already downloading.
        assertEquals("正在下载中", toast());
        ServerRule.waitFor(() -> rule.server.fishes.clicks.size() == 1);
        // One report, with action "apk", from the saved ad click.
        assertEquals("apk", rule.server.fishes.clicks.get(0).get("action"));
        assertEquals("application/vnd.android.package-archive", next().getType());
        // A downloaded package opens from the cache and frees its link for the next tap.
        router.downloadApk(rule.server.url() + "/files/app-2.0.1.apk");
        router.downloadApk(rule.server.url() + "/files/app-2.0.1.apk");
        assertEquals("开始下载", toast());

        // Resetting makes alert() wait for the plugin offer instead of returning the earlier one.
        ShadowAlertDialog.reset();
        router.openUrl("app://plugin_beauty_upgrade");
        AlertDialog plugin = alert();
        assertEquals("发现新版本 2", shadowOf(plugin).getTitle().toString());
        // Declining the plugin offer also reports feedback with extra "upgrade".
        plugin.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ServerRule.waitFor(() -> rule.server.config.feedbacks.size() == 1);
        assertEquals("upgrade", rule.server.config.feedbacks.get(0).get("extra"));
    }

    @Test
    public void paymentsGoToTheirPayerAndStayUnpaid() {
        PayForm form = new PayForm();
        // Each payment returns false, and the payer singleton keeps the form it was handed.
        assertFalse(router.handleWeixinSdk(form));
        assertSame(form, WechatPayer.getInstance().lastForm);
        assertFalse(router.handleAlipaySdk(form));
        assertSame(form, AlipayPayer.getInstance().lastForm);
    }

    @Test
    public void lifecycleHooksInitBindReportAndBadge() throws Exception {
        // Privacy consent is recorded before initApp runs.
        SPManager.getInstance().putBoolean("privacy_policy_agreed", true);
        router.initApp();
        // After init, every request carries api_version 2.0 as a common field.
        assertEquals("2.0", HTTPCaller.Instance().commonFields.get("api_version"));
        router.cameraCallback.onCameraUnavailable("0");
        assertTrue(router.isCameraUsed());
        // The camera callback sets the in-use flag when the camera is unavailable and clears it
        // when the camera is available again.
        router.cameraCallback.onCameraAvailable("0");
        assertFalse(router.isCameraUsed());

        RuntimeData.getInstance().setCid("vivo_abc");
        router.uploadCid();
        MLog.appendToLogFile("started");
        router.uploadLog();
        router.reportState(true, "notify", "open", "1");
        // The three uploads run asynchronously; the wait ends only when the cid, log and state
        // have all reached the server.
        ServerRule.waitFor(() -> "vivo_abc".equals(rule.server.accounts.users.get(1001).getString("push_cid"))
                && rule.server.reports.logs.size() == 1 && rule.server.reports.states.size() == 1);
        // The uploaded log begins with "PK", the ZIP archive signature, so it was sent zipped.
        assertTrue(new String(rule.server.config.files.values().iterator().next(), "ISO-8859-1").startsWith("PK"));

        // the signed-in user's chat store counts the badge
        ChatListDM chat = new ChatListDM();
        chat.userId = 1003;
        chat.unreadCount = 3;
        // The chat row is stored in the signed-in user's store, which the badge count reads.
        assertTrue(chat.create());
        router.showNotification(new Notification());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's number is the stored unread count, 3.
        assertEquals(3, shadowOf(manager).getAllNotifications().get(0).number);
    }

    @Test
    public void webPopupToastLinksAndStatusGates() throws Exception {
        assertTrue(router.openPopup("https://example.com/pop"));
        WebViewDialog popup = router.webViewDialog;
        assertTrue(popup.isShowing());
        router.openPopup("https://example.com/other");
        // A second popup reuses the dialog already shown instead of making a new one.
        assertSame(popup, router.webViewDialog);

        router.openUrl("app://toast?content=已保存&close_popup=2");
        // close_popup=2 finishes the host screen as well as showing the toast.
        assertTrue(host.isFinishing());
        assertEquals("已保存", toast());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        router.openUrl("app://go_back");
        // go_back leaves the main screen open.
        assertFalse(main.isFinishing());

        router.openUrl("app://users/idcard_auth");
        ServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Without a type, ID card verification opens the face verification screen.
        assertEquals("ali_face_verify", opened(AliRealNameAuthActivityCMM.class));
        rule.server.accounts.users.get(1001).put("id_card_status", 0);
        rule.server.accounts.users.get(1001).put("id_card_status_text", "审核中");
        router.openUrl("app://users/idcard_auth?type=normal_verify");
        // Status 0 shows the server's status text instead of opening a screen.
        assertEquals("审核中", toast());

        rule.server.accounts.users.get(1001).put("real_person_status", -1);
        router.openUrl("app://users/real_person_auth");
        ServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Status -1 lets real person verification open.
        opened(LivingCertifActivityCMM.class);
        rule.server.accounts.users.get(1001).put("real_person_status", 0);
        router.openUrl("app://users/real_person_auth");
        // Status 0 refuses with a waiting message.
        assertEquals("真人认证审核中请稍后再试", toast());

        RuntimeData.getInstance().getUser().audio_status = 2;
        router.openUrl("app://users/audio_tag");
        // Audio status 2 opens the tag screen, and status 1 toasts the status text.
        opened(AudioTagActivityCMM.class);
        RuntimeData.getInstance().getUser().audio_status = 1;
        RuntimeData.getInstance().getUser().audio_status_text = "语音认证已通过";
        router.openUrl("app://users/audio_tag");
        assertEquals("语音认证已通过", toast());

        router.getClientUrl("app://about_us");
        // getClientUrl routes an app link just like openUrl.
        opened(AboutMeActivityCMM.class);
        ClientConfigP config = json("{\"is_auth_block_district\":true}", ClientConfigP.class);
        BaseApiFactory.getAppCore().saveValue("auth_version", config);
        // A cached client config with the flag set makes isAuthBlockDistrict true.
        assertTrue(router.isAuthBlockDistrict());
    }
}
