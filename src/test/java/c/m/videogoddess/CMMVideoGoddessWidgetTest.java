/*
 * Exercises the video goddess screen for user 1001: status labels drawn from the server record, an
 * application refused with a dialog until real-person, cover and album statuses allow it, and an
 * avatar re-uploaded through the picture picker. me is the server's record object for 1001.
 * Writing to it before a tap changes what the server answers, and reading it afterwards shows what
 * the widget's requests stored. tap and text are shared helpers: one outlasts the click guard, the
 * other reads a TextView by id.
 */
package c.m.videogoddess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import c.m.m.activity.VideoGoddessActivityCMM;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CMMVideoGoddessWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A tap the app's click guard lets through (it drops a second tap within 500 ms). */
    static void tap(View view) throws InterruptedException {
        // 600 ms exceeds the 500 ms guard, so consecutive taps each register.
        Thread.sleep(600);
        view.performClick();
    }


    JSONObject me;

    @Before
    public void signIn() {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\",\"sex\":0}", User.class));
        me = rule.server.accounts.users.get(1001);
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    static String text(CMMVideoGoddessWidget widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void applyingNeedsEveryItemReviewedThenGoesToReview() throws Exception {
        VideoGoddessActivityCMM screen = Robolectric.buildActivity(VideoGoddessActivityCMM.class).setup().get();
        final CMMVideoGoddessWidget widget = screen.findViewById(R.id.route_widget);
        // widget.user is set once the profile has loaded, and the labels are drawn from it.
        ServerRule.waitFor(() -> widget.user != null);
        assertEquals("已完成", text(widget, R.id.tv_avatar_status));
        assertEquals("未完成", text(widget, R.id.tv_real_auth_status));

        tap(widget.findViewById(R.id.tv_video_goddess));
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请先完成真人认证、封面视频、相册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal, video_goddess_status is still -1, so no application reached the
        // server.
        assertEquals(-1, me.getIntValue("video_goddess_status"));

        // With these three statuses the apply request goes through: the server sets
        // video_goddess_status to 0 and the button reads 审核中.
        me.put("real_person_status", 1);
        me.put("cover_status", 0);
        me.put("album_status", 1);
        tap(widget.findViewById(R.id.tv_video_goddess));
        ServerRule.waitFor(() -> me.getIntValue("video_goddess_status") == 0);
        assertEquals("审核中", text(widget, R.id.tv_video_goddess));
    }

    @Test
    public void aPickedAvatarIsUploadedForReview() throws Exception {
        // Set before the screen is built so that the first load shows 审核失败 on the avatar label.
        me.put("avatar_status", 2);
        VideoGoddessActivityCMM screen = Robolectric.buildActivity(VideoGoddessActivityCMM.class).setup().get();
        final CMMVideoGoddessWidget widget = screen.findViewById(R.id.route_widget);
        ServerRule.waitFor(() -> widget.user != null);
        assertEquals("审核失败", text(widget, R.id.tv_avatar_status));

        tap(widget.findViewById(R.id.tv_avatar_status));
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The avatar tap starts the picker for result with request code 15.
        assertEquals(15, picker.requestCode);
        // A three-byte temp file is enough to upload; PictureSelector.putIntentResult wraps it as
        // the picker's RESULT_OK data.
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(media)));

        ServerRule.waitFor(() -> "审核中".equals(text(widget, R.id.tv_avatar_status)));
        // After the upload, avatar_status is 0 and avatar_url points under /files/.
        assertEquals(0, me.getIntValue("avatar_status"));
        assertTrue(me.getString("avatar_url").contains("/files/"));
    }
}
