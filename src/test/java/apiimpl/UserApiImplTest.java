/*
 * Drives UserApi calls against the test server as signed-in user 1001 and checks both the answers
 * and the server's stored state. Each test chains calls through answer, which waits for the
 * callback, so later steps see the server state that earlier calls left. The chains cover
 * following and then paging the follow list, sending and reading back an ID card, cancelling and
 * recovering an account, keeping do-not-disturb, and plugin upgrade prompts. The RuntimeData user
 * is set to null after each test so that one test's session is gone before the next.
 */
package apiimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.Calls.answer;
import static testutil.Calls.signIn;

import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiFactory;
import api.UserApi;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserApiImplTest {
    @Rule
    public ServerRule rule = new ServerRule();
    final UserApi api = ApiFactory.getUserApi();

    @Before
    public void signInAsLin() {
        signIn(rule, 1001);
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    /**
     * Id of the user at position i in a page; this throws if the page is shorter than i + 1.
     */
    static int id(UserListP list, int i) {
        return list.getUsers().get(i).getId();
    }

    @Test
    public void aFollowedUserHeadsTheFollowListWhichPagesToItsEnd() throws Exception {
        BaseProtocol followed = answer(cb -> api.followUser(1004, cb));
        assertEquals("关注成功", followed.getError_reason());
        // Following the same user twice is refused with -1 and a reason, rather than being counted
        // again.
        BaseProtocol again = answer(cb -> api.followUser(1004, cb));
        assertEquals(-1, again.getError());
        assertEquals("已经关注过了", again.getError_reason());

        // The newest follow, 1004, heads the first page before 1003; 1002 spills onto a second,
        // final page of one.
        final UserListP first = answer(cb -> api.fetchFriends(null, cb));
        assertEquals(1004, id(first, 0));
        assertEquals(1003, id(first, 1));
        assertFalse(first.isLastPaged());
        UserListP last = answer(cb -> api.fetchFriends(first, cb));
        assertEquals(1, last.getUsers().size());
        assertEquals(1002, id(last, 0));
        assertTrue(last.isLastPaged());

        // Unfollow takes the id as a String, unlike followUser; afterwards 1003 is first again.
        BaseProtocol unfollowed = answer(cb -> api.unfollowUser("1004", cb));
        assertEquals(0, unfollowed.getError());
        UserListP after = answer(cb -> api.fetchFriends(null, cb));
        assertEquals(1003, id(after, 0));
    }

    @Test
    public void aSentIdCardReadsBackAsUnderReviewAndABadNumberIsRefused() throws Exception {
        // A four-digit number is refused with a format reason.
        UploadIdCard bad = answer(cb -> api.uploadIdCard("林一", "1234", "u1", "u2", cb));
        assertEquals("身份证号码格式不正确", bad.getError_reason());

        // An 18-character number is accepted; fetchIdCard then reports auth 0 with the
        // under-review text, and the server keeps the second URL as contrary_url.
        UploadIdCard sent = answer(cb -> api.uploadIdCard("林一", "11010519491231002X", "u1", "u2", cb));
        assertEquals(0, sent.getError());
        UploadIdCard status = answer(cb -> api.fetchIdCard(cb));
        assertEquals(0, status.getAuth());
        assertEquals("审核中", status.getAuth_text());
        assertEquals("u2", rule.server.users.idCards.get(1001).getString("contrary_url"));
    }

    @Test
    public void aCancelledAccountAnswersItsCodeUntilItIsRecovered() throws Exception {
        // While signed in as 1001, cancelling another user's account, 1002, is refused with -1.
        GeneralResultP other = answer(cb -> api.cancelAccount("1002", cb));
        assertEquals(-1, other.getError());
        GeneralResultP cancelled = answer(cb -> api.cancelAccount("1001", cb));
        assertEquals("注销申请已提交", cancelled.getError_reason());

        final ThirdLogin login = JsonUtil.parseObject("{\"third_name\":\"weixin\",\"openid\":\"wx-openid-1001\"}", ThirdLogin.class);
        // Logging in to a cancelled account answers -104 with the user id but no session id.
        User refused = answer(cb -> api.thirdPartyLogin(login, cb));
        assertEquals(-104, refused.getError());
        assertEquals(1001, refused.getUser_id());
        assertNull(refused.getSid());

        User recovered = answer(cb -> api.recoverAccount("1001", cb));
        assertEquals(0, recovered.getError());
        assertEquals("账号已恢复", recovered.getError_reason());
        // After recovery the same login succeeds, with a fresh session id beginning sid-1001-.
        User signedIn = answer(cb -> api.thirdPartyLogin(login, cb));
        assertEquals(0, signedIn.getError());
        assertEquals(1001, signedIn.getId());
        assertTrue(signedIn.getSid().startsWith("sid-1001-"));
    }

    @Test
    public void doNotDisturbIsKeptAndAStaleSessionLeavesTheCurrentUser() throws Exception {
        User off = answer(cb -> api.setDisturbStatus(false, cb));
        assertEquals(0, off.getDisturb_status());
        // refreshCurrentUser replaces the RuntimeData user with the server's copy, which has the
        // nickname, the disturb status just set and the session id.
        User refreshed = answer(cb -> api.refreshCurrentUser(cb));
        assertEquals(0, refreshed.getError());
        assertEquals("Lin", RuntimeData.getInstance().getUser().getNickname());
        assertEquals(0, RuntimeData.getInstance().getUser().getDisturb_status());
        assertEquals("sid-1001", RuntimeData.getInstance().getUser().getSid());

        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"sid\":\"stale\",\"nickname\":\"old\"}", User.class));
        // With a session the server does not know, the refresh is refused and the local user keeps
        // its old values.
        User refused = answer(cb -> api.refreshCurrentUser(cb));
        assertEquals("请先登录", refused.getError_reason());
        assertEquals("old", RuntimeData.getInstance().getUser().getNickname());
    }

    @Test
    public void anOldPluginGetsATipOrItsUpgradeAndACurrentOneNeither() throws Exception {
        // An empty mode answers a tip popup for the old beauty plugin; "upgrade" answers the
        // update itself, version 2.
        PluginUpdateP tip = answer(cb -> api.fetchPluginUpdate("", cb));
        assertEquals("美颜插件需要升级", tip.tip_popup.title);
        PluginUpdateP upgrade = answer(cb -> api.fetchPluginUpdate("upgrade", cb));
        assertEquals("2", upgrade.updateP.version);

        // Once the user's beauty plugin is at version 2, neither a tip nor an update comes back.
        rule.server.accounts.users.get(1001).getJSONObject("plugin_versions").put("beauty", 2);
        PluginUpdateP current = answer(cb -> api.fetchPluginUpdate("upgrade", cb));
        assertNull(current.updateP);
        assertNull(current.tip_popup);
    }
}
