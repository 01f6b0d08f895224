/*
 * Tests how call invitations reach the UI, first through the presenter alone and then end to end
 * through the rule's server, the socket and the top banner. The first test gives the presenter a
 * proxy view that only counts startCall, and pushes "dialog" messages straight into the socket
 * client. The other two sign a user in, have the server create calls through its dialog endpoint,
 * wait for the banner in UserManager, click it, and poll the server's stored call for the answer.
 * Sessions live in shared singletons (SocketClient, UserManager, the registered router), so each
 * end-to-end test tears them down in a finally block through endSession.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreApplication;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;

import api.ApiFactory;
import app.account.AppNavigator;
import app.router.BaseUrlRouter;
import app.socket.SocketClient;
import manager.UserManager;
import server.StandInServer;
import testutil.Calls;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CallDialogPresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();
    int startedCalls;
    /**
     * Every CallDialogView call lands in this handler; only startCall is counted, and each call
     * returns null.
     */
    final CallDialogView view = (CallDialogView) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{CallDialogView.class}, (proxy, method, args) -> {
                if (method.getName().equals("startCall")) startedCalls++;
                return null;
            });

    /** A "dialog" message as the socket client routes it to its subscribers. */
    void push(String data) {
        SocketClient client = SocketClient.getInstance();
        client.dispatchToSubscribers("dialog", JSON.parseObject("{\"type\":\"dialog\",\"data\":" + data + "}"));
        // Ticking the client and idling the main looper lets the routed message be handled before
        // the test asserts.
        client.tick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anIncomingCallStartsTheCallUntilThePresenterIsDestroyed() {
        CallDialogPresenter presenter = new CallDialogPresenter(view);
        push("[{\"id\":\"5\",\"action\":\"call\",\"type\":\"video\"}]");
        assertEquals(1, startedCalls);
        // A cancel and an empty list must not start a call.
        push("[{\"id\":\"5\",\"action\":\"cancel\"}]");
        push("[]");
        assertEquals("only a call starts one", 1, startedCalls);
        // After onDestroy the presenter no longer reacts to pushes, so a new call leaves the count
        // at one.
        presenter.onDestroy();
        push("[{\"id\":\"6\",\"action\":\"call\"}]");
        assertEquals(1, startedCalls);
    }

    /** User from calls user to through the server; gives the call the server keeps. */
    JSONObject call(int from, int to, String type) throws Exception {
        // Maps a session id to the caller's account so the endpoint handles the request as coming
        // from user from.
        rule.server.accounts.usersBySid.put("sid-" + from, rule.server.accounts.users.get(from));
        StandInServer.Request request = new StandInServer.Request();
        request.params.put("sid", "sid-" + from);
        request.params.put("user_id", String.valueOf(to));
        request.params.put("type", type);
        rule.server.endpoints.get("/api/calls/dialog").handle(request);
        // Reads the call stored under the current count of calls, which this method takes to be
        // the one just made.
        return rule.server.calls.calls.get(String.valueOf(rule.server.calls.calls.size()));
    }

    String bannerText(int id) throws Exception {
        // The banner appears asynchronously, so wait for it before reading a text view from
        // topDialog.
        ServerRule.waitFor(() -> UserManager.getInstance().isAgoraDialogShowing());
        return ((TextView) UserManager.getInstance().topDialog.findViewById(id)).getText().toString();
    }

    @Test
    public void callsPushedToTheSignedInUserShowTheirBannerAndTheAnswerReachesTheServer() throws Exception {
        Calls.signIn(rule, 1001);
        Robolectric.buildActivity(MainActivity.class).setup();
        CoreApplication.getApplication().becomeActive();
        // Kept so the finally block can end the session through it.
        BaseUrlRouter router = ApiFactory.getRegisteredApi();
        try {
            // The call is only placed once the server lists user 1001 as online.
            ServerRule.waitFor(() -> rule.server.sockets.online.containsKey(1001));
            JSONObject audio = call(1002, 1001, "audio");
            assertEquals("Chen", bannerText(R.id.tv_name));
            assertEquals("发来语音邀请…", bannerText(R.id.tv_content));
            // Cancel rejects; the returned call object is polled until the server has set its
            // action to reject.
            UserManager.getInstance().topDialog.findViewById(R.id.tv_cancel).performClick();
            ServerRule.waitFor(() -> "reject".equals(audio.getString("action")));
            // Advancing one second lets the banner close before the next call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(UserManager.getInstance().isAgoraDialogShowing());

            JSONObject video = call(1003, 1001, "video");
            assertEquals("Wang", bannerText(R.id.tv_name));
            assertEquals("发来视频邀请…", bannerText(R.id.tv_content));
            // Confirm accepts the video call; the test waits for both the server's accept and
            // UserManager's in-call state.
            UserManager.getInstance().topDialog.findViewById(R.id.tv_confirm).performClick();
            ServerRule.waitFor(() -> "accept".equals(video.getString("action")) && UserManager.getInstance().isInCall());
        } finally {
            endSession(router);
        }
    }

    /** Signs in on the login screen in front by restoring a cancelled account, as the restore dialog does. */
    void restore(AppNavigator router, int userId) throws Exception {
        // Marks the account cancelled first so restoreAccount has one to restore, then returns
        // once the server shows the user online.
        rule.server.accounts.users.get(userId).put("cancelled", true);
        router.restoreAccount(userId);
        ServerRule.waitFor(() -> rule.server.sockets.online.containsKey(userId));
    }

    @Test
    public void aSignInStartsTheSessionAndAfterASignOutTheNextUserIsCalled() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        CoreApplication.getApplication().becomeActive();
        AppNavigator router = (AppNavigator) ApiFactory.getRegisteredApi();
        try {
            // No one is signed in at launch, so no banner exists yet.
            assertNull("signed out at launch: no banner", router.callBanner);
            restore(router, 1001);
            call(1002, 1001, "audio");
            assertEquals("Chen", bannerText(R.id.tv_name));
            UserManager.getInstance().topDialog.findViewById(R.id.tv_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            // After logout the server must drop user 1001's socket; a fresh login screen and a
            // restore for user 1003 then show that the next call reaches the new user.
            router.logout("", "");
            ServerRule.waitFor(() -> !rule.server.sockets.online.containsKey(1001));
            Robolectric.buildActivity(LoginActivity.class).setup();
            restore(router, 1003);
            call(1002, 1003, "video");
            assertEquals("Chen", bannerText(R.id.tv_name));
            assertEquals("发来视频邀请…", bannerText(R.id.tv_content));
        } finally {
            endSession(router);
            RuntimeData.getInstance().setUser(null);
        }
    }

    /** Ends the signed-in session a test started: the call banner, the socket and any call (ServerRule releases the engine). */
    public static void endSession(BaseUrlRouter router) {
        // The banner's presenter is destroyed before the reference is dropped, so it stops
        // reacting to dialog pushes.
        if (router.callBanner != null) router.callBanner.presenter.onDestroy();
        router.callBanner = null;
        // Resets the socket session and any call, then nulls both dialogs so a later test does not
        // find a banner left by this one.
        SocketClient.getInstance().clearSession();
        UserManager manager = UserManager.getInstance();
        manager.endCall();
        manager.topDialog = null;
        manager.agoraDialog = null;
    }
}
