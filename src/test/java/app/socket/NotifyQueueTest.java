/*
 * Checks NotifyQueue's threads and message handling. enqueue(task, false) runs tasks one after
 * another, in order, on the thread named NotifyThread with what -1. enqueue(task, true) runs on
 * the main looper with what 0. A delayed message stays visible to hasMessage until its delay
 * passes, then runs on the main looper.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotifyQueueTest {

    @Test
    public void tasksRunInOrderOnTheNotifyThreadAndWhatTasksOnTheInitThread() throws Exception {
        NotifyQueue queue = NotifyQueue.instance();
        queue.start();
        // Copy-on-write because NotifyThread writes while the test thread reads; the latch waits
        // for all three tasks.
        final List<String> serial = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            queue.enqueue((what, obj) -> {
                serial.add(n + " " + Thread.currentThread().getName() + " " + what);
                done.countDown();
            }, false);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("0 NotifyThread -1", "1 NotifyThread -1", "2 NotifyThread -1"), serial);

        final List<Integer> onMain = new ArrayList<>();
        MessageTask task = (what, obj) -> onMain.add(what);
        queue.enqueue(task, true);
        // After the first idle, the -2 message is still pending. It runs only once the main
        // looper's clock advances one second.
        queue.sendDelayed(-2, 1000, task);
        queue.send(3, task);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0), onMain);
        assertTrue(queue.hasMessage(-2));
        // No message with what 3 is pending after the idle, and onMain never receives 3 at either
        // check.
        assertFalse(queue.hasMessage(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(0, -2), onMain);
    }
}
