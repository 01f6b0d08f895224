/*
 * Exercises the audio facade singleton under Robolectric: plain and priority playback through
 * PlayerFacade and AudioPlayer, and microphone recording with its permission flow. Two listeners
 * turn each callback into a string in one shared event list, and the tests assert on counts or
 * exact sequences of those strings. Sounds are registered with ShadowMediaPlayer so they have a
 * known length, and advancing the main looper drives them to completion. The facade is shared
 * across tests, so tearDown releases the player and recorder after each one to keep state from
 * leaking into the next.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.app.activity.CoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.permission.PermissionHelper;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class PlayerFacadeTest {
    /**
     * A CopyOnWriteArrayList, because callbacks may be added on other threads while the test
     * thread reads the list through count and waitFor.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that polling in the recording test sees the latest time written by the callback.
     */
    private volatile long recordedTime;

    /**
     * Play-time ticks are ignored, so counts only reflect start, error, complete, destroy and
     * stop.
     */
    private final AudioPlayer.PlayListener player = new AudioPlayer.PlayListener() {
        public void onPlayStart() { events.add("start"); }
        public void onPlayError(String msg) { events.add("error"); }
        public void onPlayTime(long curTime) { }
        public void onPlayComplete() { events.add("complete"); }
        public void onPlayDestroy() { events.add("destroy"); }
        public void onPlayStop() { events.add("stop"); }
    };

    /**
     * Recorder events carry the path or flag so tests can compare whole strings; elapsed time goes
     * to recordedTime instead of the list.
     */
    private final AudioRecorder.RecordListener recorder = new AudioRecorder.RecordListener() {
        public void onStart(String path) { events.add("start " + path); }
        public void onPermission(boolean ok) { events.add("permission " + ok); }
        public void onTimeUpdate(long time) { recordedTime = time; }
        public void onVolumeChanged(long time, int amplitude) { }
        public void onStop(String path, long time) { events.add("stop " + path); }
        public void onError(String message) { events.add("error " + message); }
    };

    private static String sound(String name) {
        String url = "http://cdn.example.invalid/" + name;
        // Registers a 1000 ms sound with no preparation delay, so playing this URL can start and
        // later complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return url;
    }

    /**
     * Counts exact matches only, so "stop" is not matched by recorder entries such as "stop
     * <path>".
     */
    private int count(String event) {
        int n = 0;
        for (String e : events) if (e.equals(event)) n++;
        return n;
    }

    @After
    public void tearDown() {
        PlayerFacade.getInstance().release();
        PlayerFacade.getInstance().releaseRecorder();
    }

    @Test
    public void playsToTheEndAndTheSameUrlAgainTogglesItOff() throws Exception {
        String url = sound("voice.mp3");
        PlayerFacade.getInstance().play(url, player);
        ServerRule.waitFor(() -> count("start") == 1);
        assertTrue(PlayerFacade.getInstance().isPlaying());
        // Advancing the main looper by the 1000 ms registered for the sound lets playback reach
        // its end and fire onPlayComplete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, count("complete"));
        assertFalse(PlayerFacade.getInstance().isPlaying());

        // A second play of the same URL starts it again; a third while it plays toggles it off,
        // reported as stop rather than a new start.
        PlayerFacade.getInstance().play(url, player);
        ServerRule.waitFor(() -> count("start") == 2);
        PlayerFacade.getInstance().play(url, player);
        ServerRule.waitFor(() -> count("stop") == 1);
        assertFalse(PlayerFacade.getInstance().isPlaying());
    }

    @Test
    public void aHigherPrioritySoundLocksOutOrdinaryPlaysUntilReleased() throws Exception {
        // A priority play with the flag set to true takes the lock, which the ordinary play that
        // follows cannot get past.
        AudioPlayer.getInstance().playWithPriority(sound("ring.mp3"), true, 3, player);
        ServerRule.waitFor(() -> count("start") == 1);
        PlayerFacade.getInstance().play(sound("voice.mp3"), player);
        // The pause gives the ordinary play time to report a start; none may come.
        Thread.sleep(200);
        assertEquals(1, count("start"));
        assertTrue(AudioPlayer.getInstance().isPriorityLocked());

        // Releasing the facade clears the lock, after which an ordinary play starts again.
        PlayerFacade.getInstance().release();
        assertFalse(AudioPlayer.getInstance().isPriorityLocked());
        PlayerFacade.getInstance().play(sound("voice.mp3"), player);
        ServerRule.waitFor(() -> count("start") == 2);
        // A priority play with the flag false stops the current sound, giving one stop, and leaves
        // no lock behind.
        AudioPlayer.getInstance().playWithPriority(sound("voice.mp3"), false, 3, player);
        ServerRule.waitFor(() -> count("stop") == 1);
        assertFalse(AudioPlayer.getInstance().isPriorityLocked());
    }

    @Test
    public void recordsAnAmrFileWithElapsedTimeOnceTheMicrophoneIsAllowed() throws Exception {
        CoreActivity activity = Robolectric.buildActivity(CoreActivity.class).setup().get();
        // With the permission already granted, startRecording reports start and then permission
        // before it returns, so the list is checked at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String dir = new File(activity.getCacheDir(), "voice").getPath();
        PlayerFacade.getInstance().startRecording(dir, recorder);
        assertEquals(2, events.size());
        // The generated file name lies inside dir and ends in .amr.
        assertTrue(events.get(0).startsWith("start " + dir + "/") && events.get(0).endsWith(".amr"));
        assertEquals("permission true", events.get(1));

        ServerRule.waitFor(() -> recordedTime >= 300);
        PlayerFacade.getInstance().stopRecording();
        // substring(6) strips the "start " prefix, so stop must report the same path that start
        // did.
        assertEquals("stop " + events.get(0).substring(6), events.get(2));
    }

    @Test
    public void aRefusedMicrophoneIsReportedAndNothingIsRecorded() {
        CoreActivity activity = Robolectric.buildActivity(CoreActivity.class).setup().get();
        // The helper is a singleton, so both counters are reset to start the request from a known
        // state.
        PermissionHelper.getInstance().retryCount = 0;
        PermissionHelper.getInstance().rationaleCount = 0;
        PlayerFacade.getInstance().startRecording(activity.getCacheDir().getPath(), recorder);
        // Hands the activity a denied result for request code 10, as the system would after the
        // user refuses.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // Pressing the negative button ends the flow; the only event must be permission false,
        // with no start.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[permission false]", events.toString());
    }
}
