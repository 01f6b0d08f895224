/*
 * Tests SocketClient's own logic without a network. The anonymous subclass records each HTTP
 * receipt batch and its callback instead of sending it, so tests answer each request by hand
 * through answers. The tests cover receipt batching, sticky subscriptions delivered on tick(), and
 * the timestamped debug log buffer.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The socket client's rules: read receipts, subscriptions and the debug log. */
@RunWith(RobolectricTestRunner.class)
public class AbstractSocketClientTest {
    /**
     * batches and answers are filled together, so batches[i] and answers[i] belong to the same
     * request.
     */
    final List<String> batches = new ArrayList<>();
    final List<RequestDataCallback<GeneralResultP>> answers = new ArrayList<>();
    final SocketClient client = new SocketClient() {
        @Override
        public void sendReportHttp(String ids, RequestDataCallback<GeneralResultP> callback) {
            batches.add(ids);
            answers.add(callback);
        }
    };

    @Test
    public void httpReceiptsAreDeduplicatedThrottledAndQueuedAgainOnFailure() {
        // The duplicate "a" is dropped and "a,b" is sent. The later "c" sends nothing while that
        // request is unanswered.
        client.onPendingIds(Arrays.asList("a", "b", "a"));
        client.onPendingIds(Collections.singletonList("c"));
        assertEquals(Collections.singletonList("a,b"), batches);
        // A null result counts as a failure: "a" and "b" are queued again behind the waiting "c".
        answers.get(0).dataCallback(null);
        assertEquals(Arrays.asList("c", "a", "b"), client.pending);
        List<String> many = new ArrayList<>();
        for (int i = 0; i < 100; i++) many.add("m" + i);
        // One hundred more ids start a second batch, which sends the pending ids first in the
        // order c, a, b, then m0 onward.
        client.onPendingIds(many);
        assertEquals(2, batches.size());
        assertTrue(batches.get(1).startsWith("c,a,b,m0,"));
        // A non-null result clears everything pending.
        answers.get(1).dataCallback(new GeneralResultP());
        assertTrue(client.pending.isEmpty());
    }

    @Test
    public void stickyMessagesWaitForASubscriberOthersAreDropped() {
        final List<Object> got = new ArrayList<>();
        class Collect implements StatusCallback {
            @Override
            public void onStatusChanged(int status) {
            }

            @Override
            public void onMessages(String type, List data) {
                got.add(type);
                got.addAll(data);
            }
        }
        StatusCallback callback = new Collect();
        // Both String-keyed subscriptions, including the duplicate "dialog" one, are removed by
        // the single unsubscribeClass call.
        client.subscribeClass(String.class, "dialog", true, callback);
        client.subscribeClass(String.class, "dialog", true, new Collect());
        client.subscribeClass(String.class, "gift", false, callback);
        client.unsubscribeClass(String.class);
        // The "dialog" message is kept until a subscriber exists. The "gift" message is dropped
        // and never delivered or reported.
        client.dispatchToSubscribers("dialog", JSON.parseObject("{\"id\":\"m1\",\"type\":\"dialog\",\"data\":[{\"action\":\"call\"}]}"));
        client.dispatchToSubscribers("gift", JSON.parseObject("{\"id\":\"m2\",\"type\":\"gift\",\"data\":[{}]}"));
        // This tick runs with no subscribers, and the idle below shows nothing was delivered even
        // after subscribing.
        client.tick();
        client.subscribeClass(Integer.class, "dialog", false, callback);
        client.subscribeClass(Integer.class, "gift", false, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        // Only a tick after a subscriber exists delivers the kept message: its type, then one
        // AgoraDialog parsed from data. Only its id "m1" is reported.
        client.tick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertEquals("dialog", got.get(0));
        assertTrue(((AgoraDialog) got.get(1)).isCall());
        assertEquals(Collections.singletonList("m1"), batches);
    }

    @Test
    public void debugLogIsStampedTrimmedAndTakenOnce() {
        client.appendLog("hello");
        // Each entry is stamped as two-digit hour, minute and second, then "->", the text and
        // CRLF.
        assertTrue(client.takeLog(false).matches("\\d\\d:\\d\\d:\\d\\d->hello\r\n"));
        // 300 entries of about forty characters far exceed the bound checked below. The log keeps
        // between 2560 and about 5120 characters and ends with the newest line, so the oldest
        // lines are trimmed.
        for (int i = 0; i < 300; i++) client.appendLog(String.format("line %03d ..........................", i));
        String log = client.readLog();
        assertTrue(log.length() > 2560 && log.length() < 5120 + 50);
        assertTrue(log.endsWith("line 299 ..........................\r\n"));
        client.connection = new WsClient();
        // Attaching the client as listener of a fresh WsClient appends a line reporting
        // isRunning()=false and status 1.
        client.connection.setListener(client);
        assertTrue(client.readLog().endsWith("->isRunning()=false status:1\r\n"));
    }
}
