/*
 * Exercises TopTipView, the notification banner placed on top of the current screen. showNotify
 * renders a Notify according to its style, and the confirm button opens the link in WebActivity.
 * The banner slides in, stays for the notify's duration in seconds, slides out and detaches
 * itself. An upward fling dismisses it early, and a test's current-activity setting is reset
 * afterwards so it cannot affect another test.
 */
package com.bravatro.kiwi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Notify;
import com.bravatro.kiwi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shadow.ShadowDrawable;

@RunWith(RobolectricTestRunner.class)
public class TopTipViewTest {

    @After
    public void leaveScreen() {
        // RuntimeData is shared across tests, so the screen set as current here is cleared after
        // each one.
        RuntimeData.getInstance().setCurrentActivity(null);
    }

    private static Notify notify(String style) {
        // The title carries HTML bold markup that must be stripped; the empty content hides the
        // content view; real-person status 1 shows the verified badge; duration 3 is the number of
        // seconds the banner stays.
        Notify notify = new Notify();
        notify.style = style;
        notify.title = "<b>Lily</b> likes you";
        notify.content = "";
        notify.button_content = "Look";
        notify.click_url = "https://example.com/likes";
        notify.real_person_status = 1;
        notify.duration = 3;
        return notify;
    }

    @Test
    public void bannerShowsOpensItsLinkAndLeavesAfterItsTime() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The app puts the banner on the current screen, which the router starts screens from.
        RuntimeData.getInstance().setCurrentActivity(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        TopTipView tip = new TopTipView(activity);
        // show() attaches the banner with the given layout to the activity, here into its content
        // view.
        tip.show(R.layout.layout_chat_top_tip_normal_one, activity);
        tip.showNotify(notify("normal_one"));

        assertTrue(tip.isShow());
        assertSame(content, tip.getParent());
        // The background is a ShadowDrawable from the project's shadow package, not a plain color.
        assertTrue(tip.getBackground() instanceof ShadowDrawable);
        assertEquals("Lily likes you", tip.titleView.getText().toString());
        assertEquals(View.GONE, tip.contentView.getVisibility());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.iv_auth).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.iv_noble).getVisibility());

        // The confirm button must start WebActivity from the current screen.
        tip.confirmView.performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // slides in, stays 3 s, slides out and is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300 + 3000 + 400));
        assertFalse(tip.isShow());
        assertEquals(-1, content.indexOfChild(tip));
    }

    @Test
    public void upwardFlingDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TopTipView tip = new TopTipView(activity);
        tip.show(R.layout.layout_chat_top_tip, activity);
        Notify ball = notify("throw_ball");
        ball.avatar_url = "https://example.com/a.png";
        tip.showNotify(ball);
        // a thrown ball shows the second avatar in place of the first
        assertEquals(View.GONE, tip.findViewById(R.id.iv_avatar).getVisibility());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.iv_avatar_two).getVisibility());

        long now = SystemClock.uptimeMillis();
        // The finger moves from y 120 up to y 60 within 50 ms with a vertical velocity of -800, an
        // upward fling.
        tip.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 120, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 60, 0), 0, -800);
        // 400 ms lets the exit animation started by the fling end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(tip.isShow());
    }
}
