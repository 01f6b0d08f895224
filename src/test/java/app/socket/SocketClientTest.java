/*
 * Runs the SocketClient singleton end to end against the socket server held by ServerRule. Before
 * each test, user 1001 is signed in and probe subscribes to "dialog". After each test, the
 * subscription, session, report mode, network flag and user are reset, because the singleton
 * carries state from test to test. start() opens the session and waits until the client is
 * connected and the server lists 1001 online. The tests cover a call invitation with an HTTP
 * receipt, gzip frames with socket receipts, reconnecting after a drop, waiting for the network,
 * and being kicked.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.dialog.CallDialogPresenter;
import app.dialog.CallDialogView;
import json.JsonUtil;
import testutil.ServerRule;

/** The app's socket client against the stand-in server's socket. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    @Rule
    public ServerRule rule = new ServerRule();

    final SocketClient client = SocketClient.getInstance();
    final List<Integer> states = new CopyOnWriteArrayList<>();
    final List<Object> dialogs = new CopyOnWriteArrayList<>();
    final StatusCallback probe = new StatusCallback() {
        @Override
        public void onStatusChanged(int status) {
            states.add(status);
        }

        @Override
        public void onMessages(String type, List data) {
            dialogs.addAll(data);
        }
    };

    @Before
    public void signIn() {
        // The id 1001 is the key the server's online, waiting and connects maps use below.
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\"}", User.class));
        client.subscribeClass(SocketClientTest.class, "dialog", false, probe);
    }

    @After
    public void signOut() {
        client.unsubscribeClass(SocketClientTest.class);
        client.clearSession();
        client.setReportMode(false);
        RuntimeData.getInstance().isNetUsable = true;
        RuntimeData.getInstance().setUser(null);
    }

    private void start() throws Exception {
        client.startSession();
        // Both sides are awaited: the client's connected flag and the server's registration of
        // user 1001.
        ServerRule.waitFor(() -> client.isConnected() && rule.server.sockets.online.containsKey(1001));
    }

    private JSONObject call(String action) {
        JSONObject dialog = new JSONObject();
        dialog.put("id", "call-1");
        dialog.put("action", action);
        return dialog;
    }

    @Test
    public void callInvitationStartsTheCallAndIsReportedReceivedOverHttp() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        // The proxy implements CallDialogView only to count startCall calls; every other method
        // returns null.
        CallDialogPresenter presenter = new CallDialogPresenter((CallDialogView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CallDialogView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startCall")) calls.incrementAndGet();
                    return null;
                }));
        start();
        // The server's waiting queue for 1001 empties once the message is acknowledged, and
        // received then holds exactly this message's id.
        String id = rule.server.sockets.push(1001, "dialog", call("call")).getString("id");
        ServerRule.waitFor(() -> calls.get() == 1);
        ServerRule.waitFor(() -> rule.server.sockets.waiting.get(1001).isEmpty());
        assertEquals(Collections.singletonList(id), rule.server.sockets.received);
        presenter.onDestroy();
    }

    @Test
    public void gzipFramesAreDecodedAndSocketModeReportsAtOnce() throws Exception {
        // Frames are gzip-compressed, and report mode true makes the receipt reach the server's
        // received list with no HTTP request captured here.
        rule.server.sockets.compress = true;
        client.setReportMode(true);
        start();
        rule.server.sockets.push(1001, "dialog", call("cancel"));
        ServerRule.waitFor(() -> dialogs.size() == 1);
        assertEquals("cancel", ((AgoraDialog) dialogs.get(0)).getAction());
        ServerRule.waitFor(() -> rule.server.sockets.received.size() == 1);
    }

    @Test
    public void droppedSocketReconnectsOnceAndStopEndsIt() throws Exception {
        start();
        // After the drop the client reconnects once, giving two connects in all. clearSession then
        // stops it, and the 1.5-second sleep checks that no third connect follows and the user
        // goes offline.
        rule.server.sockets.drop(1001);
        ServerRule.waitFor(() -> rule.server.sockets.connects.get(1001) == 2 && client.isConnected());
        client.clearSession();
        Thread.sleep(1500);
        assertEquals(2, (int) rule.server.sockets.connects.get(1001));
        assertFalse(rule.server.sockets.online.containsKey(1001));
        // connect 7, open 0; retry 7, its connect 5 (a quick retry), open 0
        List<Integer> seen = new ArrayList<>(states);
        // Sorting makes the check independent of the order in which callbacks arrived.
        Collections.sort(seen);
        assertEquals(Arrays.asList(0, 0, 5, 7, 7), seen);
    }

    @Test
    public void withTheNetworkDownItWaitsForTheNetworkToComeBack() throws Exception {
        start();
        // The flag is set directly, without setNetUsable, before the drop, so the client sees the
        // network as down and reports state 3 instead of reconnecting.
        RuntimeData.getInstance().isNetUsable = false;
        rule.server.sockets.drop(1001);
        ServerRule.waitFor(() -> states.contains(3));
        assertEquals(1, (int) rule.server.sockets.connects.get(1001));
        // Once setNetUsable(true) is called, the client reconnects, raising the connect count to
        // two.
        RuntimeData.getInstance().setNetUsable(true);
        ServerRule.waitFor(() -> rule.server.sockets.connects.get(1001) == 2 && client.isConnected());
    }

    @Test
    public void kickedSessionStopsTheSocketAndTellsSubscribers() throws Exception {
        start();
        // A kick makes the client report state 2 and stop its connection, and no dialog messages
        // reach subscribers.
        rule.server.sockets.kick(1001);
        ServerRule.waitFor(() -> states.contains(2));
        assertFalse(client.connection.isRunning());
        assertTrue(dialogs.isEmpty());
    }
}
