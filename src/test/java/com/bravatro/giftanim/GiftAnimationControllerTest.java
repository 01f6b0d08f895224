/*
 * Exercises GiftAnimationController inside the real gift layout, attached to a live activity, with
 * SVGA files served by ServerRule. Combo gifts fill a column of GiftAnimView slots, merge counts
 * for the same gift and fade out after GiftAnimView.SHOW_MILLIS without new counts. SVGA gifts
 * play full screen together with a GiftStreamerView banner. Every tick re-attaches the container
 * through the tick listener, the way the room does, and clearGifts both ends a test and is itself
 * tested as a permanent shutdown.
 */
package com.bravatro.giftanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.svga.SVGAImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import message.ActivityTracker;
import testutil.ServerRule;

/** The room's gift overlay: combo slots, the full-screen effect with its streamer, teardown. */
@RunWith(RobolectricTestRunner.class)
public class GiftAnimationControllerTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private ViewGroup container;
    private LinearLayout slots;
    private SVGAImageView svga;
    private GiftAnimationController controller;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The gift layout is inflated without a parent and then added to the activity's content
        // view, so every slot, the SVGA player and the streamer come from the real XML.
        container = (ViewGroup) LayoutInflater.from(activity).inflate(com.bravatro.kiwi.R.layout.layout_gift_contain, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        slots = container.findViewById(R.id.ll_gift_parent);
        svga = container.findViewById(R.id.svga_gift);
        // One controller per test; tearDown clears it so no handler or timer runs on into the next
        // test.
        controller = new GiftAnimationController(activity);
        // as the room does: each tick (re)attaches its gift container
        controller.setTickListener(() -> controller.setGiftContainer(container));
    }

    @After
    public void tearDown() {
        // Stops animations and timers that would otherwise keep posting to the shared main looper
        // after the test ends.
        controller.clearGifts();
    }

    private static ActivityTracker gift(int sender, String name, int num) {
        // Receiver id 9 and the "room" origin are fixed; the combo count is set equal to num, so
        // the merged total in the test is the sum of the nums.
        return new ActivityTracker().setSenderNickname("user" + sender).setSenderId(sender).setReceiverId(9)
                .setName(name).setNum(num).setFrom("room").setComboCount(num);
    }

    private GiftAnimView slot(int i) {
        return (GiftAnimView) slots.getChildAt(i);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Moves Robolectric's main-looper clock forward, which runs posted animation steps and
        // delayed callbacks due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void comboGiftsTakeSlotsMergeAndLeave() throws Exception {
        controller.addGift(gift(1, "玫瑰", 1));
        // The slot column holds four children, and the first gift lands in the last one, index 3.
        ServerRule.waitFor(() -> slots.getChildCount() == 4 && slot(3).getAnimMessage() != null);
        assertEquals(View.VISIBLE, slot(3).getVisibility());
        assertEquals("user1", text(slot(3), R.id.tv_gift_sender_name));
        assertEquals("送出 玫瑰", text(slot(3), R.id.tv_gift_content));

        // the same gift again adds its count to the shown one
        controller.addGift(gift(1, "玫瑰", 2));
        // A count of 1 followed by a count of 2 for the same sender and gift shows "x3" in the
        // existing slot.
        assertEquals("x3", text(slot(3), R.id.mtv_gift_num));
        // A gift merged into a shown slot never enters the waiting queue.
        assertTrue(controller.giftQueue.isEmpty());

        // a special gift goes before one that waits; slots fill from the last one up
        controller.addGift(gift(2, "百合", 1));
        // The ordinary gift is queued first, yet the special one takes the next free slot up
        // (index 2) and the ordinary one the slot above it (index 1).
        controller.addGift(gift(3, "火箭", 1).setSpecial(true));
        ServerRule.waitFor(() -> slot(1).getAnimMessage() != null);
        assertEquals("火箭", slot(2).getAnimMessage().getGiftName());
        assertEquals("百合", slot(1).getAnimMessage().getGiftName());

        // a slot not added to for a while fades out and is free again
        slot(3).getAnimMessage().setUpdateTime(System.currentTimeMillis() - GiftAnimView.SHOW_MILLIS - 1);
        ServerRule.waitFor(() -> slot(3).getAnimMessage() == null);
        // The message is cleared at once, but the view only turns invisible after its fade, which
        // the 500 ms idle lets finish.
        idle(500);
        assertEquals(View.INVISIBLE, slot(3).getVisibility());
        // The expiry frees only its own slot; the special gift's slot stays visible.
        assertEquals(View.VISIBLE, slot(2).getVisibility());
    }

    @Test
    public void svgaGiftPlaysFullScreenWithItsStreamerAfterAFailedOne() throws Exception {
        // Only the rocket file is served; the first gift's URL has no handler, so its load fails
        // and the second gift must still play.
        rule.server.on("/cdn/rocket.svga", r -> new byte[]{1, 2, 3});
        controller.addGift(gift(1, "火箭", 1).setSvgaUrl(rule.server.url() + "/cdn/gone.svga"));
        controller.addGift(gift(2, "火箭", 5).setSvgaUrl(rule.server.url() + "/cdn/rocket.svga"));

        ServerRule.waitFor(svga::isAnimating);
        assertTrue(rule.server.requestLog.contains("GET /cdn/gone.svga"));
        assertEquals(View.VISIBLE, svga.getVisibility());
        // The player's tag reads 1 while an effect plays and 0 once it is free again.
        assertEquals(1, svga.getTag());
        GiftStreamerView streamer = container.findViewById(R.id.gift_streamer_view);
        assertEquals(View.VISIBLE, streamer.getVisibility());
        // The banner names the sender of the gift that actually plays (user2 with 5), not the
        // failed one.
        assertEquals("user2 送出 火箭 x 5", text(streamer, R.id.tv_content));

        // one loop; on finish the player is free and the streamer leaves
        idle(1100);
        assertFalse(svga.isAnimating());
        assertEquals(0, svga.getTag());
        idle(500);
        // The banner leaves on its own exit animation, which the further 500 ms lets finish.
        assertEquals(View.INVISIBLE, streamer.getVisibility());
    }

    @Test
    public void clearingEndsEverythingForGood() throws Exception {
        rule.server.on("/cdn/rocket.svga", r -> new byte[]{1});
        controller.addGift(gift(1, "玫瑰", 1));
        controller.addGift(gift(2, "火箭", 1).setSvgaUrl(rule.server.url() + "/cdn/rocket.svga"));
        ServerRule.waitFor(svga::isAnimating);

        controller.clearGifts();
        // Clearing drops the controller's handler, so no posted step can reach the views later.
        assertNull(controller.handler);
        assertFalse(svga.isAnimating());
        assertEquals(View.GONE, svga.getVisibility());
        assertEquals(0, slots.getChildCount());
        assertEquals(View.GONE, slots.getVisibility());

        controller.addGift(gift(3, "百合", 1));
        // A gift added after clearing does not start the cleanup timer again, so the controller
        // stays stopped.
        assertNull(controller.cleanupTimer);
    }
}
