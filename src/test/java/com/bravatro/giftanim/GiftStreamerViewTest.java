/*
 * Checks GiftStreamerView's banner text, its styling of the gift count, its animated background,
 * its reuse for a second gift and its exit animation. The banner is added to a live activity so
 * layout and animation run on the main looper.
 */
package com.bravatro.giftanim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.svga.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import message.ActivityTracker;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GiftStreamerViewTest {

    @Test
    public void bannerNamesSenderGiftAndCountThenLeaves() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GiftStreamerView streamer = new GiftStreamerView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(streamer);

        streamer.showGift(new ActivityTracker().setSenderNickname("Alexander").setReceiverNickname("Bob")
                .setName("玫瑰").setNum(3).setFrom("chat"));
        TextView text = streamer.findViewById(R.id.tv_content);
        // a long name is cut to four characters; chat and room banners leave the receiver out
        assertEquals("Alex... 送出 玫瑰 x 3", text.getText().toString());
        Spanned spans = (Spanned) text.getText();
        // The span check targets the first character of the " x 3" suffix, which must be bold and
        // colored 0xFFFFDC60.
        int count = text.getText().toString().indexOf(" x 3");
        assertEquals(Typeface.BOLD, spans.getSpans(count, count + 1, StyleSpan.class)[0].getStyle());
        assertEquals(0xFFFFDC60, spans.getSpans(count, count + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(View.VISIBLE, streamer.findViewById(R.id.root_giftstreamer).getVisibility());
        SVGAImageView background = streamer.findViewById(R.id.iv_giftstreamer_svga);
        // The banner's SVGA background starts playing once the gift is shown.
        ServerRule.waitFor(background::isAnimating);

        // elsewhere the receiver is named, "神秘人" when unknown; the banner layout is reused
        streamer.showGift(new ActivityTracker().setSenderNickname("Tom").setName("火箭").setNum(1).setFrom("family"));
        assertEquals("Tom 送给 神秘人 火箭 x 1", text.getText().toString());
        // Showing a second gift must update the banner already inflated rather than add another
        // child.
        assertEquals(1, streamer.getChildCount());

        streamer.playExitAnimation();
        // 600 ms of looper time lets the exit animation end, after which the whole streamer is
        // invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, streamer.getVisibility());
    }
}
