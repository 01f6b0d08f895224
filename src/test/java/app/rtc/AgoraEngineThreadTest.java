/*
 * Exercises AgoraEngineThread under Robolectric by starting a fresh engine thread in each test and
 * queuing commands through its public methods. settle() then waits until every queued command has
 * run before the test reads the engine's recorded fields. The listener records each three-argument
 * status report as "what:statusCode:statusMsg". The four-argument overload records nothing, so
 * tests only check three-argument reports. After each test, release() shuts the thread down and
 * waits up to five seconds for it to end.
 */
package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.model.RuntimeData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

@RunWith(RobolectricTestRunner.class)
public class AgoraEngineThreadTest {
    /**
     * Synchronized because status reports can be added on the engine thread while the test thread
     * reads or clears the list.
     */
    final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
    final RtcEventListener listener = new RtcEventListener() {
        @Override
        public void agoraStatus(int what, int statusCode, String statusMsg) {
            statuses.add(what + ":" + statusCode + ":" + statusMsg);
        }

        @Override
        public void agoraStatus(int what, int statusCode, String statusMsg, StatusExtra extra) {
        }
    };
    /**
     * A plain list is enough here: it is written from onRemoteMuteChanged and only read after
     * settle(), whose latch orders that write before the read.
     */
    final List<String> remoteMutes = new ArrayList<>();
    AgoraEngineThread thread;

    AgoraEngineThread start(String appId, int profile, int role) {
        // The subclass tags each mute report with whether it ran on this thread, so
        // "42:false:true" means uid 42 was unmuted and the report arrived on the engine thread.
        thread = new AgoraEngineThread(RuntimeData.getInstance().getContext(), appId, profile, role, listener) {
            @Override
            public void onRemoteMuteChanged(int uid, boolean isMute) {
                remoteMutes.add(uid + ":" + isMute + ":" + (Thread.currentThread() == this));
            }
        };
        thread.start();
        // Tests read engine() and thread.handler as soon as start() returns, so they rely on this
        // wait.
        thread.waitForReady();
        return thread;
    }

    static ChannelConfig channel(String name, int uid) {
        ChannelConfig config = new ChannelConfig();
        config.channelName = name;
        // The token is derived from the channel name, e.g. "room_a" gives "token-room_a", which
        // the first test expects on the engine.
        config.token = "token-" + name;
        config.uid = uid;
        return config;
    }

    /** Waits until the engine thread has run every command queued so far. */
    void settle() throws InterruptedException {
        // The handler runs posted work in order, so this runnable runs only after every command
        // posted before it. The five-second bound makes a stuck thread fail the test instead of
        // hanging it.
        final CountDownLatch done = new CountDownLatch(1);
        thread.handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    RtcEngine engine() {
        return thread.engine;
    }

    @After
    public void release() throws InterruptedException {
        // Skips cleanup when no thread was started.
        if (thread != null && thread.handler != null) {
            thread.release();
            thread.join(5000);
        }
    }

    @Test
    public void channelsAreJoinedAndLeftOnTheEngineThread() throws Exception {
        start("app-id", 0, 1);
        // set up once on the engine thread as the wrapper asks
        assertEquals(4, engine().audioProfile);
        assertEquals(1000, engine().volumeIndicationInterval);
        assertTrue(engine().logFile.endsWith("/agorasdk.log"));
        assertTrue(engine().webSdkInteroperability);

        ChannelConfig secret = channel("room_a", 1001);
        secret.encryptionEnabled = true;
        secret.encryptionKey = "key-a";
        thread.joinChannel(secret);
        settle();
        assertTrue(thread.isJoined());
        assertEquals("room_a", engine().channel);
        assertEquals(1001, engine().uid);
        assertEquals("token-room_a", engine().token);
        assertTrue(engine().encryptionEnabled);
        assertEquals("key-a", engine().encryptionKey);
        // A second join with the same channel and uid adds no status, so the list still holds only
        // the single "1:1001:" report from the first join.
        thread.joinChannel(channel("room_a", 1001));
        settle();
        assertEquals("joining the joined channel again does nothing", Arrays.asList("1:1001:"), statuses);

        thread.leaveChannel();
        settle();
        assertFalse(thread.isJoined());
        // Leaving clears both the joined flag and the channel the engine holds.
        assertNull(engine().channel);

        thread.release();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertNull(thread.engine);
    }

    @Test
    public void failuresReachTheListenersAsStatusCodes() throws Exception {
        // With an empty app id, the join fails: three statuses arrive, the first beginning
        // "-1:-1:" and the second the join report "1:5:", and the thread never counts as joined.
        start("", 0, 1);
        thread.joinChannel(channel("room_a", 5));
        settle();
        assertFalse(thread.isJoined());
        assertEquals(3, statuses.size());
        assertTrue(statuses.get(0).startsWith("-1:-1:"));
        assertEquals("1:5:", statuses.get(1));
        thread.release();
        thread.join(5000);

        statuses.clear();
        // The second half runs on a fresh thread with a valid app id. The engine stays on room_a,
        // so neither the join to room_b nor the switch to room_c moved it. The six statuses must
        // match exactly and in order.
        start("app-id", 0, 1);
        thread.joinChannel(channel("room_a", 5));
        thread.joinChannel(channel("room_b", 5));
        thread.switchChannel(channel("room_c", 5));
        settle();
        // An error passed straight to the dispatcher reaches the listener as what 15 with the
        // error code as the message, here "15:-1:110".
        thread.dispatcher.onError(110);
        assertEquals("room_a", engine().channel);
        assertEquals(Arrays.asList("1:5:", "1:5:", "15:-1:-17", "1:5:", "15:-1:-5", "15:-1:110"), statuses);
    }

    @Test
    public void liveAudienceSwitchesChannel() throws Exception {
        // With profile 1 and role 2, switchChannel moves both the engine and thread.channel to
        // room_b, and each step reports "1:7:".
        start("app-id", 1, 2);
        thread.joinChannel(channel("room_a", 7));
        thread.switchChannel(channel("room_b", 7));
        settle();
        assertEquals("room_b", engine().channel);
        assertEquals("room_b", thread.channel.channelName);
        assertEquals(Arrays.asList("1:7:", "1:7:"), statuses);
    }

    @Test
    public void localAndRemoteAudioControls() throws Exception {
        start("app-id", 0, 1);
        thread.joinChannel(channel("room_a", 1));
        thread.muteLocalAudio(true);
        thread.muteRemoteAudio(42, true);
        thread.muteAllRemoteAudio(true);
        thread.setSpeakerphone(true);
        // The dispatcher is called here from the test thread; remoteMutes later shows the report
        // was run on the engine thread.
        thread.dispatcher.onUserMuteAudio(42, false);
        settle();
        assertTrue(engine().localAudioMuted);
        assertTrue(thread.getChannelMuted());
        // Muting local audio also sets the channel-muted flag and reports status "28:-1:1".
        assertTrue(statuses.contains("28:-1:1"));
        assertEquals(Boolean.TRUE, engine().remoteAudioMuted.get(42));
        assertTrue(engine().allRemoteAudioMuted);
        assertTrue(engine().speakerphone);
        assertTrue(thread.channel.speakerphone);
        assertEquals("the engine's report is handed to the engine thread", Arrays.asList("42:false:true"), remoteMutes);
    }

    @Test
    public void audioMixing() throws Exception {
        start("app-id", 0, 1);
        // Pausing before any mixing has started is reported as "15:-1:-3". Later, the volume of
        // 150 is refused with "15:-1:-2", so the engine keeps 40. The final pause, issued after
        // mixing started, succeeds.
        thread.pauseAudioMixing();
        AudioMixingConfig config = new AudioMixingConfig("/music/song.mp3", 2);
        config.loopback = true;
        thread.startAudioMixing(config);
        thread.seekAudioMixing(5000);
        thread.adjustMixingVolume(40);
        thread.adjustMixingVolume(150);
        thread.pauseAudioMixing();
        settle();
        assertEquals("/music/song.mp3", engine().mixingFile);
        assertTrue(engine().mixingLoopback);
        assertFalse(engine().mixingReplace);
        assertEquals(2, engine().mixingCycle);
        // The position reads back the 5000 given to seekAudioMixing.
        assertEquals(5000, thread.getAudioMixingPosition());
        assertEquals(40, engine().mixingVolume);
        assertTrue(engine().mixingPaused);
        assertEquals(Arrays.asList("15:-1:-3", "15:-1:-2"), statuses);

        thread.resumeAudioMixing();
        settle();
        assertFalse(engine().mixingPaused);
        thread.stopAudioMixing();
        settle();
        assertNull(engine().mixingFile);
    }

    @Test
    public void mediaRelayNeedsAChannel() throws Exception {
        start("app-id", 0, 1);
        ChannelMediaRelayConfiguration first = new ChannelMediaRelayConfiguration();
        ChannelMediaRelayConfiguration second = new ChannelMediaRelayConfiguration();
        // Starting a relay before joining a channel only reports "15:-1:-3"; nothing reaches the
        // engine.
        thread.startMediaRelay(first);
        settle();
        assertEquals(Arrays.asList("15:-1:-3"), statuses);
        assertNull(engine().relay);

        thread.joinChannel(channel("room_a", 1));
        thread.startMediaRelay(first);
        settle();
        // assertSame shows the engine receives the very configuration object passed in, for both
        // start and update.
        assertSame(first, engine().relay);
        thread.updateMediaRelay(second);
        settle();
        assertSame(second, engine().relay);
        thread.stopMediaRelay();
        settle();
        assertNull(engine().relay);
    }

    @Test
    public void lastMileTestStopsWhenAChannelIsJoined() throws Exception {
        start("app-id", 0, 1);
        thread.enableLastmileTest();
        settle();
        assertTrue(engine().lastmileTest);
        // Joining a channel turns a running last-mile test off.
        thread.joinChannel(channel("room_a", 1));
        settle();
        assertFalse(engine().lastmileTest);
        // Enabling and then disabling in one batch leaves the test off, because the commands run
        // in the order queued.
        thread.enableLastmileTest();
        thread.disableLastmileTest();
        settle();
        assertFalse(engine().lastmileTest);
    }
}
