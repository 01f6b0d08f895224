/*
 * Checks UserManager's call flow for signed-in user 1001 with a plain BaseActivity on screen.
 * Invitations made by the server's dialog endpoint are passed to showAgoraDialog, which shows a
 * banner. The result of accepting, rejecting or timing out is read back from the action the server
 * stored for the call. Joining is checked through manager.engine, whose inner engine holds
 * channel, token and uid. UserManager and CallStateManager are singletons, so the after-hook stops
 * the engine and clears the dialog fields and call state before the next test.
 */
package manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.VideoTopDialogView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import call.CallStateManager;
import server.StandInServer;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * The manager is the shared instance, so whatever a test leaves here carries into the next one
     * unless forgetCalls resets it.
     */
    final UserManager manager = UserManager.getInstance();
    BaseActivity activity;

    @Before
    public void signInAndOpenAScreen() {
        User me = new User();
        me.setId(1001);
        me.setSid("sid-1001");
        RuntimeData.getInstance().setUser(me);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void forgetCalls() throws InterruptedException {
        if (manager.engine != null) {
            // The engine is released, then join waits up to 5 s for it to finish, so no old engine
            // is still running when the next test starts.
            manager.engine.release();
            manager.engine.join(5000);
            manager.engine = null;
        }
        manager.topDialog = null;
        manager.agoraDialog = null;
        manager.callDialog = null;
        manager.taskPending = false;
        CallStateManager.getInstance().endCall();
    }

    /** A call the server opens for the user with that session, as its socket would hand it over. */
    AgoraDialog call(String sid, int to) throws Exception {
        StandInServer.Request request = new StandInServer.Request();
        request.params.put("sid", sid);
        request.params.put("user_id", String.valueOf(to));
        request.params.put("type", "video");
        // Calling the endpoint's handler directly creates the call on the server without a network
        // round trip, so the invitation carries a real id, channel and token.
        return ((JSONObject) rule.server.endpoints.get("/api/calls/dialog").handle(request)).toJavaObject(AgoraDialog.class);
    }

    String serverAction(AgoraDialog dialog) {
        // Looks up the stored call by id; its action moves from call to accept or reject.
        return rule.server.calls.calls.get(dialog.getId()).getString("action");
    }

    void joinedChannelOf(final AgoraDialog dialog) throws Exception {
        // Waits for the join, then checks that channel and token come from the dialog and that the
        // uid is the signed-in user's.
        ServerRule.waitFor(() -> manager.engine != null && manager.engine.isJoined());
        assertEquals(dialog.getChannel_no(), manager.engine.engine.channel);
        assertEquals(dialog.getToken(), manager.engine.engine.token);
        assertEquals(1001, manager.engine.engine.uid);
    }

    @Test
    public void acceptedInvitationStartsTheCall() throws Exception {
        AgoraDialog invite = call("sid-1002", 1001);
        manager.showAgoraDialog(invite, false);
        VideoTopDialogView banner = manager.topDialog;
        // The banner is added to the activity's content view, and while it shows the user counts
        // as busy.
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        assertTrue(manager.isAgoraDialogShowing() && manager.isBusy());
        assertEquals("Chen", ((TextView) banner.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("发来视频邀请…", ((TextView) banner.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, banner.findViewById(R.id.tv_remind).getVisibility());

        banner.findViewById(R.id.tv_confirm).performClick();
        ServerRule.waitFor(() -> manager.isInCall());
        assertEquals("accept", serverAction(invite));
        joinedChannelOf(invite);
        // Call type 2 goes with this video invitation, while
        // startCallJoinsTheChannelTheServerOpens sees 1 for an audio call.
        assertEquals(2, CallStateManager.getInstance().getCallType());
        assertEquals(1002, CallStateManager.getInstance().target.getId());
        assertNull("an accepted invitation is not shown again", manager.getAgoraDialog());

        // the caller hangs up: the closed dialog ends the call
        AgoraDialog closed = new AgoraDialog();
        closed.id = invite.getId();
        closed.setAction("close");
        manager.showAgoraDialog(closed, false);
        ServerRule.waitFor(() -> !manager.engine.isJoined());
        assertFalse(manager.isInCall());
        assertNull(manager.engine.engine.channel);
    }

    @Test
    public void rejectedInvitationIsReportedAndTakenDown() throws Exception {
        AgoraDialog invite = call("sid-1002", 1001);
        manager.showAgoraDialog(invite, false);
        manager.topDialog.findViewById(R.id.tv_cancel).performClick();
        ServerRule.waitFor(() -> "reject".equals(serverAction(invite)));
        // Idling the looper for a second and sleeping 300 ms gives any delayed or repeated reject
        // time to reach the server before the request log is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        assertEquals("one reject is sent", 1, Collections.frequency(rule.server.requestLog, "POST /api/calls/dialog/refresh"));
        assertFalse(manager.isAgoraDialogShowing());
        assertFalse(manager.isInCall());
        assertNull(manager.engine);
    }

    @Test
    public void unansweredInvitationIsRejectedAfterAMinute() throws Exception {
        AgoraDialog invite = call("sid-1002", 1001);
        manager.showAgoraDialog(invite, false);
        // At 59 s the server still holds the call; 2 s more passes the one-minute mark, and the
        // timeout sends a reject.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("call", serverAction(invite));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ServerRule.waitFor(() -> "reject".equals(serverAction(invite)));
    }

    @Test
    public void invitationsAreShownOnlyToTheOneCalledAndOnlyOnce() throws Exception {
        AgoraDialog first = call("sid-1002", 1001);
        AgoraDialog own = new AgoraDialog();
        own.id = "98";
        own.setAction("call");
        own.sender = RuntimeData.getInstance().getUser();
        // A dialog sent by the signed-in user is ignored, so no banner appears.
        manager.showAgoraDialog(own, false);
        assertNull("an own call is no invitation", manager.topDialog);
        manager.showAgoraDialog(first, false);
        VideoTopDialogView banner = manager.topDialog;
        AgoraDialog second = new AgoraDialog();
        second.id = "99";
        second.setAction("call");
        second.sender = first.getSender();
        // A second invitation from the same sender while the first is showing replaces neither the
        // dialog nor the banner.
        manager.showAgoraDialog(second, false);
        assertSame(first, manager.getAgoraDialog());
        assertSame(banner, manager.topDialog);
    }

    @Test
    public void startCallJoinsTheChannelTheServerOpens() throws Exception {
        User callee = new User();
        callee.setId(1002);
        // The first startCall sets taskPending; the server then holds exactly one call, so the
        // immediate second startCall placed no other.
        manager.startCall(callee, "audio", null);
        assertTrue(manager.isTaskPending());
        manager.startCall(callee, "audio", null);
        ServerRule.waitFor(() -> manager.isInCall());
        assertEquals(1, rule.server.calls.calls.size());
        // The first call the server opens has id 1, and its sender and type show what startCall
        // sent.
        AgoraDialog placed = rule.server.calls.calls.get("1").toJavaObject(AgoraDialog.class);
        assertEquals(1001, placed.getSender().getId());
        assertEquals("audio", placed.type);
        joinedChannelOf(placed);
        assertEquals(1, CallStateManager.getInstance().getCallType());
        assertFalse(manager.isTaskPending());
        // During this audio call isBusy gives true for 3 and false for 1.
        assertTrue(manager.isBusy(3));
        assertFalse(manager.isBusy(1));
    }

    @Test
    public void callingSomeoneBusyShowsTheServersReason() throws Exception {
        // A call from 1002 to 1003 is opened first, making 1003 busy on the server, so this
        // startCall ends with the server's busy toast and nothing is joined.
        call("sid-1002", 1003);
        User callee = new User();
        callee.setId(1003);
        manager.startCall(callee, "video", null);
        ServerRule.waitFor(() -> !manager.isTaskPending());
        assertEquals("对方正在通话中", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isInCall());
        assertNull(CallStateManager.getInstance().target);
        assertNull(manager.engine);
    }
}
