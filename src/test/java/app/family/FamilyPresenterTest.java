/*
 * Robolectric tests of the family settings screen against the fake server that ServerRule starts.
 * Each test signs a user in through open(), drives the screen's views, and checks two things: the
 * toasts and the family record the fake server holds for id 7. Local chat flags are checked in the
 * chat store that signing in opens. The @After sign-out closes that store, so state does not leak
 * between tests.
 */
package app.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.bravatro.assemble.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import c.m.m.activity.FamilyManagementActivityCMM;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class FamilyPresenterTest {
    /**
     * Gives each test a fresh fake server; its accounts, families and url() are read directly by
     * the tests.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void signOut() {
        // Clearing the user also closes the per-user chat store, as the first test checks, so the
        // next test starts signed out.
        RuntimeData.getInstance().setUser(null);
    }

    /** The settings screen of family 7 for a signed-in user with the given role in it (signing in opens their chat store). */
    FamilyManagementActivityCMM open(int userId, String role) {
        // Registers the session id with the fake server so requests carrying "sid-<id>" resolve to
        // a seeded user, for example 1001 or 1002.
        rule.server.accounts.usersBySid.put("sid-" + userId, rule.server.accounts.users.get(userId));
        // Only id and sid are set; the screen and its requests identify the user through these two
        // fields.
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":" + userId + ",\"sid\":\"sid-" + userId + "\"}", User.class));
        // The role string is what the screen is opened with, for example "patriarch" or "member",
        // and the level info fills the header.
        Family family = JsonUtil.parseObject("{\"id\":7,\"name\":\"星光家族\",\"role\":\"" + role
                + "\",\"level_info\":{\"level\":3,\"level_icon_url\":\"l.png\"}}", Family.class);
        // The family goes in under the "param" extra, the key the screen reads its argument from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyManagementActivityCMM.class).putExtra("param", family);
        // setup() runs create, start and resume, so the views exist and can be clicked when this
        // returns.
        return Robolectric.buildActivity(FamilyManagementActivityCMM.class, intent).setup().get();
    }

    JSONObject family() {
        // The server-side JSON for family 7; the tests read it to see whether a request really
        // changed the stored family.
        return rule.server.families.families.get(7);
    }

    static void waitForToast(final String text) throws Exception {
        // Polls until the latest toast equals the text, since these requests answer
        // asynchronously.
        ServerRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void doNotDisturbAndPinAreKeptInTheLocalFamilyChat() {
        FamilyManagementActivityCMM screen = open(1001, "patriarch");
        screen.findViewById(R.id.cb_dont_disturb).performClick();
        screen.findViewById(R.id.cb_top).performClick();
        // The pin toast appears right after the click, with no wait, so the pin change is applied
        // locally rather than through the server.
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());

        // The local chat found under key 3 is the one the screen writes to; its extra info records
        // family 7.
        ChatListDM chat = ChatListDM.findByUserId(3);
        assertEquals(7, chat.getExtInfo().getFamily_id());
        assertTrue(chat.getExtInfo().isDontDisturb());
        assertTrue(chat.isTop());
        // Opening the screen again finds the same chat and shows what was saved.
        FamilyManagementActivityCMM again = open(1001, "patriarch");
        assertTrue(((CheckBox) again.findViewById(R.id.cb_dont_disturb)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_top)).isChecked());
        again.findViewById(R.id.cb_top).performClick();
        assertEquals("取消置顶成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ChatListDM.findByUserId(3).isTop());

        // signed out the store is closed; a start with the saved user opens it again
        String saved = SPManager.getInstance().getString("user");
        RuntimeData.getInstance().setUser(null);
        // With no user the store is closed, so the lookup returns null instead of the stored chat.
        assertNull(ChatListDM.findByUserId(3));
        SPManager.getInstance().putString("user", saved);
        // initUserInfo() reads the restored preference, signs the user back in and reopens the
        // store, so the saved do-not-disturb flag is found again.
        RuntimeData.getInstance().initUserInfo();
        assertTrue(ChatListDM.findByUserId(3).getExtInfo().isDontDisturb());
    }

    @Test
    public void aPickedImageBecomesTheFamilyAvatar() throws Exception {
        FamilyManagementActivityCMM screen = open(1001, "patriarch");
        // A small real file is written so the picked URI points at something the upload can read.
        File image = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        screen.findViewById(R.id.tv_change_avatar).performClick();
        // The avatar click starts a picker for result; the test answers that same intent with the
        // file's URI.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitForToast("修改成功");
        // After the upload the stored avatar URL lives on the fake server, so it begins with the
        // server's base URL.
        assertTrue(family().getString("avatar_url").startsWith(rule.server.url()));
    }

    @Test
    public void renameAndVisitorModeChangeTheFamilyOnlyWhenAllowed() throws Exception {
        FamilyManagementActivityCMM screen = open(1001, "patriarch");
        ((EditText) screen.findViewById(R.id.et_family_name)).setText("夜猫子");
        // The first name is already taken on the server, so the rename is refused with a toast and
        // the stored name stays as it was.
        screen.findViewById(R.id.tv_rename).performClick();
        waitForToast("家族名称已存在");
        ((EditText) screen.findViewById(R.id.et_family_name)).setText("银河家族");
        screen.findViewById(R.id.tv_rename).performClick();
        waitForToast("改名成功");
        assertEquals("银河家族", family().getString("name"));

        // The visitor toggle changes both the server record and the presenter's copy of the family
        // to 1.
        screen.findViewById(R.id.cb_visitor).performClick();
        waitForToast("已开启游客模式");
        assertEquals(1, family().getIntValue("visitor_pattern_status"));
        assertEquals(1, screen.presenter.getFamily().visitor_pattern_status);

        // A member's toggle is refused before the change is applied, so the presenter's copy stays
        // at 0.
        FamilyManagementActivityCMM member = open(1002, "member");
        member.findViewById(R.id.cb_visitor).performClick();
        waitForToast("只有族长和长老可以操作");
        assertEquals(0, member.presenter.getFamily().visitor_pattern_status);
    }

    @Test
    public void aMemberLeavesAndTheScreenClosesButThePatriarchStays() throws Exception {
        final FamilyManagementActivityCMM member = open(1002, "member");
        member.findViewById(R.id.tv_exit_family).performClick();
        // A member's exit closes the screen once the server confirms, and removes key "1002" from
        // the family's members map.
        ServerRule.waitFor(member::isFinishing);
        assertFalse(family().getJSONObject("members").containsKey("1002"));

        FamilyManagementActivityCMM patriarch = open(1001, "patriarch");
        // The patriarch cannot leave, so a refusal toast appears and the screen stays open.
        patriarch.findViewById(R.id.tv_exit_family).performClick();
        waitForToast("族长不能退出家族");
        assertFalse(patriarch.isFinishing());
    }
}
