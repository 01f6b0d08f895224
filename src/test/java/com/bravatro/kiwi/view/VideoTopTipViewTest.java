/*
 * Tests VideoTopTipView, the banner for an incoming call, bound to an audio AgoraDialog. Confirm
 * and cancel each report once to the TipCallback and detach the banner. A reminder line appears
 * for some scene and remind values, and an unanswered banner cancels itself after about a minute.
 * The events list is per test, since JUnit creates a new instance for each test method.
 */
package com.bravatro.kiwi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTopTipViewTest {
    final List<String> events = new ArrayList<>();
    BaseActivity activity;
    AgoraDialog dialog;

    @Before
    public void openAScreen() {
        // A real BaseActivity hosts the banner, which show() attaches to it.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Builds, configures and binds a banner, then idles one second so posted showing steps have
     * run before the caller asserts.
     */
    VideoTopTipView show(int scene, int remind) {
        VideoTopTipView tip = new VideoTopTipView(activity);
        tip.show(R.layout.layout_video_top_dialog, activity);
        tip.setScene(scene);
        tip.setCallBack(new VideoTopTipView.TipCallback() {
            @Override
            public void onConfirm() {
                events.add("confirm");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        dialog = new AgoraDialog();
        dialog.type = "audio";
        User sender = new User();
        sender.setNickname("Chen");
        sender.setSex(1);
        sender.setAge("27");
        dialog.sender = sender;
        // The remind value together with the scene decides whether the reminder line is shown and
        // which text it holds.
        tip.bindDialog(dialog, remind);
        idle(1);
        return tip;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmAndCancelAreEachReportedOnce() {
        VideoTopTipView tip = show(0, 0);
        assertTrue(tip.isShowing());
        assertEquals("Chen", text(tip, R.id.tv_name));
        assertEquals("发来语音邀请…", text(tip, R.id.tv_content));
        assertTrue(tip.findViewById(R.id.tv_age).isSelected());
        assertEquals(View.GONE, tip.findViewById(R.id.tv_remind).getVisibility());
        // Bound again where the live room warning applies, the reminder shows again.
        tip.bindDialog(dialog, 2);
        assertEquals(View.VISIBLE, tip.findViewById(R.id.tv_remind).getVisibility());
        tip.findViewById(R.id.tv_confirm).performClick();
        idle(1);
        // Confirming detaches the banner and records exactly one "confirm".
        assertNull(tip.getParent());
        assertEquals(Arrays.asList("confirm"), events);

        tip = show(0, 2);
        assertEquals("接听后直播间会自动关闭", text(tip, R.id.tv_remind));
        tip.findViewById(R.id.tv_cancel).performClick();
        idle(1);
        assertNull(tip.getParent());
        assertEquals(Arrays.asList("confirm", "cancel"), events);
    }

    @Test
    public void anUnansweredTipIsCancelledAfterAMinute() {
        VideoTopTipView tip = show(3, 0);
        // Scene 3 shows the reminder with its own text even with remind 0.
        assertEquals("接听后语音房会自动关闭", text(tip, R.id.tv_remind));
        // After the one second spent in show() and 59 more, 60 seconds in total, nothing has been
        // reported yet.
        idle(59);
        assertTrue(events.isEmpty());
        idle(2);
        // By 62 seconds the banner has cancelled itself once and detached.
        assertEquals(Arrays.asList("cancel"), events);
        assertNull(tip.getParent());
    }
}
