/*
 * Runs the create-dynamic screen against the test server rule, with user 1001 signed in and audio
 * recording allowed. One test picks a photo through the picker, types text and records a voice
 * note, then checks the dynamic the server received. The other checks that text alone and a
 * too-short recording publish nothing. Setup waits for the widget's presenter to load the dynamic
 * config before any test touches the widget.
 */
package c.m.createdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import c.m.m.activity.CreateDynamicActivityCMM;
import testutil.DynamicScreens;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CMMCreateDynamicWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();
    CreateDynamicActivityCMM screen;
    CMMCreateDynamicWidget widget;

    @Before
    public void open() throws Exception {
        DynamicScreens.signIn(1001);
        // Granted before the activity is built, since both tests hold the record button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen = Robolectric.buildActivity(CreateDynamicActivityCMM.class).setup().get();
        widget = screen.findViewById(R.id.route_widget);
        // The config arrives from the server rule asynchronously, so the tests only start once it
        // is loaded.
        ServerRule.waitFor(() -> widget.presenter.getDynamicConfig() != null);
    }

    @After
    public void signOut() {
        // Clears the signed-in user so it does not carry into the next test.
        RuntimeData.getInstance().setUser(null);
    }

    /**
     * Writes three bytes into a new temp file so a picked picture has content to upload.
     */
    static File file(String name) throws Exception {
        File file = File.createTempFile(name, ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    static void touch(View view, int action) {
        // Each event is a new MotionEvent at the view's origin with zero down and event times;
        // only the action differs.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void aPictureFromThePickerAndAVoiceNoteGoOutAsOneDynamic() throws Exception {
        assertEquals(View.VISIBLE, widget.findViewById(R.id.cl_record_container).getVisibility());
        DynamicScreens.row(widget.recyclerView, 0).performClick();
        // Tapping the first media row opens the option sheet, which the test expects to begin with
        // take photo, photo, and video under 15 s.
        assertTrue(DynamicScreens.sheet().startsWith("拍照|照片|视频(小于15s)"));
        DynamicScreens.pick("照片");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // 15 is the request code the widget uses for the photo picker; the result below is
        // delivered back with the same intent.
        assertEquals(15, pick.requestCode);
        LocalMedia photo = new LocalMedia();
        photo.setPath(file("photo").getAbsolutePath());
        photo.setMimeType("image/jpeg");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(photo)));
        // One picked photo brings the media list to two items.
        assertEquals(2, widget.mediaAdapter.getItemCount());

        ((EditText) widget.findViewById(R.id.et_content)).setText(" 新歌 ");
        // The count is taken after trimming: " 新歌 " has four characters, and two once the spaces
        // are removed, which gives "2/100字".
        assertEquals("2/100字", widget.wordCountView.getText().toString());
        // Holding the button records; letting go after the 3 s minimum publishes at once.
        touch(widget.voiceRecordView.recordButton, MotionEvent.ACTION_DOWN);
        ServerRule.waitFor(() -> widget.voiceRecordView.getRecordingFilePath() != null);
        // Puts two bytes into the recording file so there is an audio file with content to upload.
        try (FileOutputStream out = new FileOutputStream(widget.voiceRecordView.getRecordingFilePath())) {
            out.write(new byte[]{4, 5});
        }
        ServerRule.waitFor(() -> widget.voiceRecordView.getRecordingTime() >= 3000);
        touch(widget.voiceRecordView.recordButton, MotionEvent.ACTION_UP);
        ServerRule.waitFor(screen::isFinishing);

        // The new dynamic is stored under id 101 on the test server.
        JSONObject posted = rule.server.dynamics.dynamics.get(101);
        assertEquals("新歌", posted.getString("content"));
        assertEquals(1001, posted.getIntValue("user_id"));
        assertTrue(posted.getJSONArray("images").getString(0).contains("/files/"));
        assertTrue(posted.getString("audio_url").contains("/files/"));
        // A take of 3000 ms or more is sent as a duration of 3 seconds.
        assertEquals(3, posted.getIntValue("audio_duration"));
    }

    @Test
    public void withoutMediaOrWithATooShortTakeNothingIsPublished() throws Exception {
        ((EditText) widget.findViewById(R.id.et_content)).setText("只有文字");
        // Menu item 1 publishes; with no picture attached, the widget shows a toast asking for
        // one.
        shadowOf(screen).clickMenuItem(1);
        assertEquals("发动态需图片哦～", ShadowToast.getTextOfLatestToast());

        touch(widget.voiceRecordView.recordButton, MotionEvent.ACTION_DOWN);
        touch(widget.voiceRecordView.recordButton, MotionEvent.ACTION_UP);
        // Pressing and releasing at once falls under the 3 s minimum, so the take is discarded
        // with a toast and nothing counts as recorded.
        assertEquals("请录制3秒以上的语音", ShadowToast.getTextOfLatestToast());
        assertFalse(widget.voiceRecordView.hasRecorded());
        assertFalse(screen.isFinishing());
        // The server still holds four dynamics, so neither attempt reached it.
        assertEquals(4, rule.server.dynamics.dynamics.size());
    }
}
