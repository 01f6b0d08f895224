/*
 * Banner overlay that GiftAnimationController shows while an SVGA gift plays: showGift fills a
 * layout with sender, receiver and gift text, starts a bundled SVGA inside it and runs an enter
 * animation. The layout is found as a child or inflated on first use and added once, then reused
 * for later gifts. playExitAnimation slides it out, and this view's own AnimationListener
 * callbacks show the overlay on start and hide it on end. loadStreamer and playSvgaFromUrl offer a
 * downloaded-SVGA variant that uses the same tag states as the controller: 0 idle, 1 playing, 2
 * stop requested.
 */
package com.bravatro.giftanim;

import com.opensource.svgaplayer.SVGACallback;

import message.ActivityTracker;

import download.JsCallback;

import result.JsResult;

import executor.AppExecutors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;

/** Overlay view that shows a gift streamer banner. */
public class GiftStreamerView extends FrameLayout implements Animation.AnimationListener {

    /** Inflated streamer layout */
    public View streamerLayout;
    /** SVGA player for the streamer animation */
    public SVGAImageView svgaView;
    /** Text showing sender/receiver/gift info */
    public TextView contentText;

    /**
     * Each constructor delegates to the three-argument one; content is created later by
     * showStreamer, not here.
     */
    public GiftStreamerView(Context context) {
        this(context, null);
    }

    public GiftStreamerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftStreamerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Plays the streamer exit animation.
     */
    public void playExitAnimation() {
        // This view is the listener, so the exit animation makes the whole overlay visible when it
        // starts and invisible when it ends.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.svga_gift_streamer_exit_anim);
        if (streamerLayout != null) {
            streamerLayout.startAnimation(anim);
        }
        anim.setAnimationListener(this);
    }

    /**
     * Downloads the streamer SVGA animation from URL and plays it.
     */
    public final void loadStreamer(String url, final ActivityTracker element) {
        DownloadUtil.load(url, new JsCallback() {
            @Override
            public void onResult(final String path, JsResult jsResult) {
                // An empty path means the download gave nothing usable, and the banner is not
                // shown at all.
                if (!TextUtils.isEmpty(path)) {
                    // View work is moved onto the main-thread executor instead of running in the
                    // download callback.
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            showStreamer(element);
                            if (svgaView != null) {
                                // Kept hidden until playSvgaFromUrl's load callback succeeds and
                                // makes it visible.
                                svgaView.setVisibility(View.GONE);
                                playSvgaFromUrl(svgaView, path);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Shows the gift streamer overlay with sender/receiver/gift info and starts its SVGA animation.
     */
    public final void showStreamer(ActivityTracker element) {
        // Hides any earlier banner before it is rebound to the new gift.
        if (streamerLayout != null) {
            streamerLayout.setVisibility(View.GONE);
        }

        // Reuses the layout if it is already a child; it is inflated only the first time.
        streamerLayout = findViewById(R.id.root_giftstreamer);
        if (streamerLayout == null) {
            streamerLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_giftview_streamer, null);
        }
        // Stays GONE until playEnterAnimation reveals it.
        streamerLayout.setVisibility(View.GONE);

        svgaView = streamerLayout.findViewById(R.id.iv_giftstreamer_svga);
        contentText = streamerLayout.findViewById(R.id.tv_content);

        String sender = element.getSenderName();
        String receiver = element.getReceiverName();

        // Names longer than 5 characters keep their first 4 plus "...": "abcdefgh" becomes
        // "abcd...", while a 5-character name is kept whole.
        if (sender != null && sender.length() > 5) {
            sender = sender.substring(0, 4) + "...";
        }
        if (receiver != null && receiver.length() > 5) {
            receiver = receiver.substring(0, 4) + "...";
        }

        // The chat and room scenes use the localized "send" string with no receiver; any other
        // scene uses the fixed connector text and falls back to a fixed name when the receiver is
        // null.
        if (TextUtils.equals(element.getScene(), "chat")
                || TextUtils.equals(element.getScene(), "room")) {
            final String prefix = getContext().getString(R.string.gift_anmim_streamer_send) + " ";
            contentText.setText(buildStyledText(sender + " " + prefix + element.getGiftName(),
                    " x " + element.getGiftNum(), "#FFFFFF", "#FFDC60", 14, 17));
        } else {
            contentText.setText(buildStyledText(sender + " 送给 " + (receiver == null ? "神秘人" : receiver)
                    + " " + element.getGiftName(), " x " + element.getGiftNum(), "#FFFFFF", "#FFDC60", 14, 17));
        }
        // The banner's own SVGA comes from a bundled asset, independent of the gift's URL.
        svgaView.playAsset("svga_gift_streamer.svga");

        // Added only when it has no parent, so repeated gifts reuse one child instead of stacking
        // copies.
        if (streamerLayout.getParent() == null) {
            addView(streamerLayout);
        }
    }

    /**
     * Plays an SVGA URL on the given view with full callback lifecycle.
     */
    public final void playSvgaFromUrl(final SVGAImageView svga, String url) {
        // A null view does nothing; an empty URL just hides the view.
        if (svga == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            svga.setVisibility(GONE);
            return;
        }

        // Clears any previous frame so the old animation does not flash while the new one loads.
        svga.stopAnimation(true);
        svga.setImageDrawable(null);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                if (svga == null) {
                    return;
                }
                svga.stopAnimation(true);
                svga.setImageDrawable(null);
                svga.setTag(0);
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {
            }
        });
        // State 1 while loading; a failed load returns to 0, and a stop requested during loading
        // (2) is applied once the load finishes.
        svga.setTag(1);
        svga.playUrl(url, new CustomerCallback() {
            @Override
            public void customerCallback(int ret) {
                if (ret == -1) {
                    svga.setTag(0);

                } else {
                    svga.setVisibility(VISIBLE);
                    // The banner slides in only after its animation has loaded successfully.
                    playEnterAnimation();
                }
                if (svga.getTag() != null && (int) svga.getTag() == 2) {
                    svga.stopAnimation(true);
                    svga.setImageDrawable(null);
                    svga.setTag(0);

                }
            }
        });

    }

    /**
     * Plays the streamer enter animation.
     */
    public final void playEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.svga_gift_streamer_enter_anim);
        if (streamerLayout != null) {
            streamerLayout.startAnimation(anim);
            // Made visible here because showStreamer leaves the layout GONE.
            streamerLayout.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Displays the streamer for a gift. Downloads streamer SVGA from URL if available,
     * otherwise shows the local streamer layout.
     */
    public void showGift(ActivityTracker element) {
        // A null message shows nothing and leaves the overlay as it was.
        if (element == null) {
            return;
        }
        String streamerUrl = "";
        if (!TextUtils.isEmpty(streamerUrl)) {
            loadStreamer(streamerUrl, element);
        } else {
            showStreamer(element);
            // showStreamer leaves the layout hidden, so the enter animation is what reveals it.
            playEnterAnimation();
        }
    }

    /**
     * Builds a styled SpannableStringBuilder with two differently-colored segments.
     */
    public static SpannableStringBuilder buildStyledText(String text1, String text2,
            String color1, String color2, int size1, int size2) {
        // Spans split at len1: for "abc sent Rose" (13 chars) and " x 3" (4 chars), 0–13 gets
        // color1 at size1 and 13–17 gets color2 at size2 and bold; an empty second text makes len2
        // 0.
        int len1 = text1.length();
        int len2 = TextUtils.isEmpty(text2) ? 0 : text2.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // callers pass "#RRGGBB" values.
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor(color1));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor(color2));
        builder.setSpan(span1, 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, len1, len1 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The true flag makes the sizes dip rather than raw pixels.
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(size1, true);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(size2, true);
        builder.setSpan(sizeSpan1, 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan2, len1, len1 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Only the second segment, the count, is bold.
        builder.setSpan(styleSpan, len1, len1 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }
}
