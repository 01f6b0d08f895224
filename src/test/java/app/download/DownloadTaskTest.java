/*
 * Tests DownloadTask and DownloadManager against files served by the rule's server. It covers
 * progress and completion reported both to a callback and on the default EventBus, reuse of a
 * finished file for the same URL, at most three running tasks with the rest waiting, merging of
 * one URL within a scene, a mismatched MD5 fetched twice before failing, a missing file, and
 * handing a finished APK to the installer. Recorder collects what each task reports, the tests
 * poll its done flag, and the server's request log counts real fetches. The manager's running
 * count and queue must be back at zero and empty once tasks end.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.model.net.DownloadFileHandler;
import com.app.model.net.RequestDataCallback;
import com.app.util.RSAUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Records what a task reports to its callback. */
    public static class Recorder extends RequestDataCallback<DownloadTask> {
        /**
         * Progress values seen while the task is downloading, in callback order.
         */
        final List<Integer> progress = new ArrayList<>();
        /**
         * Synchronized because EventBus may deliver on a thread other than the test's.
         */
        final List<DownloadTask> posted = Collections.synchronizedList(new ArrayList<>());
        /**
         * Set once the task reports success or failure; |= keeps it true through later callbacks.
         */
        boolean done;

        @Override
        public void dataCallback(DownloadTask task) {
            if (task.isDownloading()) progress.add(task.getProgress());
            done |= task.isSuccess() || task.isFailed();
        }

        @Subscribe
        public void onEvent(DownloadTask task) {
            posted.add(task);
        }
    }

    private int requests(String name) {
        // Counts the server's logged GETs of one file, to tell real fetches from results reused
        // from disk.
        return Collections.frequency(rule.server.requestLog, "GET /files/" + name);
    }

    @Test
    public void downloadsWithProgressOnEventBusAndCallbackThenServesTheCachedCopy() throws Exception {
        final Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        String url = rule.server.media.url("gift.svga");
        DownloadTask task = DownloadTask.create().withUrl(url).withScene("gift")
                .withExpectedMd5(rule.server.media.md5("gift.svga")).withCallback(recorder).start(false);
        ServerRule.waitFor(() -> recorder.done);
        // Unregistering right after completion keeps this recorder out of later tests' events.
        EventBus.getDefault().unregister(recorder);

        assertTrue(task.isSuccess());
        assertEquals(rule.server.media.md5("gift.svga"), RSAUtil.getMd5ByFile(new File(task.getLocalPath())));
        // The last value is 100 and more than two values came, so progress was reported along the
        // way, not only at the end.
        assertEquals(Integer.valueOf(100), recorder.progress.get(recorder.progress.size() - 1));
        assertTrue(recorder.progress.size() > 2);
        assertTrue(recorder.posted.contains(task));

        Recorder again = new Recorder();
        // Same URL and MD5 in another scene: success is set before start returns, and the server
        // log still shows one fetch.
        DownloadTask cached = DownloadTask.create().withUrl(url).withScene("other")
                .withExpectedMd5(rule.server.media.md5("gift.svga")).withCallback(again);
        cached.start(false);
        assertTrue("served from the cache at once", cached.isSuccess());
        assertEquals(1, requests("gift.svga"));
    }

    @Test
    public void atMostThreeRunAndTheRestStartAsPlacesFree() throws Exception {
        List<DownloadTask> tasks = new ArrayList<>();
        List<Recorder> recorders = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Recorder recorder = new Recorder();
            recorders.add(recorder);
            // The "?n=" suffix gives each task its own URL, so none is merged or reused.
            tasks.add(DownloadTask.create().withUrl(rule.server.media.url("welcome.mp3") + "?n=" + i)
                    .withScene("queue").withCallback(recorder).start(false));
        }
        int running = 0;
        for (DownloadTask task : tasks) if (task.isRunning()) running++;
        // Right after the five starts, three run and the last two wait in the normal state.
        assertEquals(3, running);
        assertTrue(tasks.get(3).isNormal() && tasks.get(4).isNormal());

        ServerRule.waitFor(() -> {
            for (Recorder r : recorders) if (!r.done) return false;
            return true;
        });
        for (DownloadTask task : tasks) assertTrue(task.isSuccess());
        // Once all five have finished, the running count is back to zero.
        assertEquals(0, DownloadManager.getInstance().runningCount);
    }

    @Test
    public void sameUrlIsMergedWithinASceneAndALocalPathIsUsedAsIs() throws Exception {
        // the answer waits until the tasks are queued, so none is served from the cache meanwhile
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        rule.server.on("/files/held.mp3", request -> {
            held.await();
            return rule.server.media.files.get("welcome.mp3");
        });
        String url = rule.server.url() + "/files/held.mp3";
        Recorder first = new Recorder();
        DownloadTask.create().withUrl(url).withScene("a").withCallback(first).start(false);
        DownloadTask.create().withUrl(url).withScene("a").start(false);
        DownloadTask.create().withUrl(url).withScene("b").start(false);
        // The two scene "a" tasks share one entry and scene "b" adds a second, giving two.
        assertEquals(2, DownloadManager.getInstance().queue.size());
        // Releasing the latch lets the answer through, after which the queue must drain.
        held.countDown();
        ServerRule.waitFor(() -> first.done && DownloadManager.getInstance().queue.isEmpty());

        // A path without a scheme is used as the local file: success at once and the path
        // unchanged.
        DownloadTask local = DownloadTask.create().withUrl("/sdcard/ring.mp3").start(false);
        assertTrue(local.isSuccess());
        assertEquals("/sdcard/ring.mp3", local.getLocalPath());
    }

    @Test
    public void wrongMd5IsFetchedTwiceThenFailsAndAMissingFileFails() throws Exception {
        // An array so the anonymous recorder can store a result the test reads afterwards.
        final boolean[] kept = new boolean[1];
        Recorder recorder = new Recorder() {
            @Override
            public void dataCallback(DownloadTask task) {
                super.dataCallback(task);
                if (progress.size() == 1) {
                    // a second start during progress leaves the running download alone
                    DownloadFileHandler running = task.handler;
                    task.start(true);
                    // Same handler object means the second start did not replace the running
                    // download.
                    kept[0] = running == task.handler;
                }
            }
        };
        DownloadTask task = DownloadTask.create().withUrl(rule.server.media.url("welcome.mp3") + "?md5")
                .withExpectedMd5("00000000000000000000000000000000").withCallback(recorder).start(false);
        ServerRule.waitFor(() -> recorder.done);
        assertTrue(task.isFailed());
        assertTrue(kept[0]);
        assertEquals(2, requests("welcome.mp3"));

        Recorder missing = new Recorder();
        DownloadTask gone = DownloadTask.create().withUrl(rule.server.url() + "/files/none.mp3")
                .withCallback(missing).start(false);
        ServerRule.waitFor(() -> missing.done);
        assertTrue(gone.isFailed());
        // A failed download leaves no file at its local path and gives back its running place.
        assertFalse(new File(gone.getLocalPath()).exists());
        assertEquals(0, DownloadManager.getInstance().runningCount);
    }

    @Test
    public void finishedPackageGoesToTheInstallerAndIsReported() throws Exception {
        Recorder recorder = new Recorder();
        DownloadTask task = DownloadTask.create().withUrl(rule.server.media.url("game.apk"))
                .withInstallOnFinish(true).withCallback(recorder).start(false);
        ServerRule.waitFor(() -> recorder.done);
        assertTrue(task.isSuccess());
        assertTrue(task.getLocalPath().endsWith(".apk"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A second request for the same APK succeeds before start returns and starts the installer
        // again with the same file URI.
        DownloadTask again = DownloadTask.create().withUrl(rule.server.media.url("game.apk"))
                .withInstallOnFinish(true).start(false);
        assertTrue(again.isSuccess());
        assertEquals(install.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }
}
