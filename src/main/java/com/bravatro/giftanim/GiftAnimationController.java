/*
 * Shows incoming gift messages as animations: plain gifts go through up to four stacked slot
 * views, and gifts with an SVGA URL are played one at a time on a shared SVGA player while
 * GiftStreamerView shows a banner. addGift queues messages, or merges them into a slot already
 * showing the same gift, and lazily starts a Timer that ticks every 500 ms. Each tick hides
 * finished slots and posts message 1001 so processQueue runs on the handler's thread and moves
 * queued items into slots or starts the next SVGA. A self-rescheduling 1002 watchdog restarts the
 * timer if ticks stop for over 10 s. clearGifts ends the instance by nulling the handler and
 * context.
 */
package com.bravatro.giftanim;

import com.opensource.svgaplayer.SVGACallback;

import message.ActivityTracker;
import message.SvgaResolver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.widget.MagicTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages gift animation display, queuing, and cleanup for a container of gift slots.
 */
public class GiftAnimationController {

    /** Gift display slots (4 are created) */
    public LinearLayout giftContainer;

    /** Streamer overlay shown alongside SVGA gifts */
    public GiftStreamerView streamerView;

    /** SVGA animation player */
    public SVGAImageView giftSvga;

    /** Queue of pending gift messages */
    public ArrayList<ActivityTracker> giftQueue = new ArrayList<>();

    /** Queue of SVGA gift messages */
    public ArrayList<ActivityTracker> svgaQueue = new ArrayList<>();

    /** Synchronization lock */
    public Object lock = new Object();

    /** Timer that periodically drives queue processing */
    public Timer cleanupTimer;
    public TimerTask cleanupTask;

    /** Tick listener callback */
    public TickListener tickListener;

    /**
     * Time the last SVGA started playing; processQueue uses it to reset a player stuck in the
     * playing state for more than 10 s.
     */
    public long lastSvgaTime = 0;
    /**
     * Written by every timer tick; onCleanupTick compares it with the clock to detect a timer that
     * has stopped ticking.
     */
    public long lastTaskTime = 0;

    /**
     * Set to null by releaseResources, which also keeps addGift from starting a new timer
     * afterwards.
     */
    public Context context;

    /**
     * Callback for processQueue invocations.
     */
    public interface TickListener {
        void onTick();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the controller,
     * and processQueue and the watchdog run there rather than on the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    processQueue();
                    break;
                case 1002:
                    onCleanupTick();
                    break;
                default:
                    break;
            }
        }
    };

    public GiftAnimationController(Context context) {
        this.context = context;
    }

    /**
     * Watchdog: if the last tick is older than 10 s (lastTaskTime stays 0 until the first tick, so
     * a never-started timer is not restarted), startTimer replaces the timer. It then re-posts
     * itself every 5 s, and the hasMessages check keeps only one pending 1002 at a time.
     */
    public final void onCleanupTick() {
        if (lastTaskTime > 0 && System.currentTimeMillis() - lastTaskTime > 10000) {
            startTimer();
        }
        if (handler != null && !handler.hasMessages(1002)) {
            handler.sendEmptyMessageDelayed(1002, 5000);
        }
    }



    /**
     * Replaces cleanupTimer and cleanupTask, cancelling an earlier timer that a watchdog restart
     * would otherwise leave running.
     */
    public final synchronized void startTimer() {
        // A watchdog restart can reach here while an older timer is still alive; cancelling it
        // keeps two timers from ticking at once.
        if (cleanupTimer != null) {
            cleanupTimer.cancel();
        }
        cleanupTimer = new Timer();
        cleanupTask = new TimerTask() {
            @Override
            public void run() {
                MLog.d("gift_task", "礼物定时任务活着");
                // Runs on the Timer's own thread; refreshing this stamp is what tells the watchdog
                // the timer is alive.
                lastTaskTime = System.currentTimeMillis();
                hideFinishedViews();
                // The handler is only poked when work is queued, so an idle timer does nothing but
                // hide finished slots.
                if (giftQueue.size() > 0 || svgaQueue.size() > 0) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1001);
                    }
                }
            }
        };
        try {
            // First tick immediately, then every 500 ms.
            cleanupTimer.schedule(cleanupTask, 0, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTickListener(TickListener listener) {
        this.tickListener = listener;
    }

    /**
     * Sets the gift display container and initializes slots.
     *
     * @param parent The container view (must contain a non-horizontal LinearLayout with id
     *               ll_gift_parent and SVGAImageView with id svga_gift)
     * @return true if the container was found and initialized
     */
    public synchronized boolean setGiftContainer(ViewGroup parent) {
        LinearLayout container = parent.findViewById(R.id.ll_gift_parent);
        SVGAImageView svga = parent.findViewById(R.id.svga_gift);
        GiftStreamerView streamer = parent.findViewById(R.id.gift_streamer_view);

        // Slots are meant to stack, so a horizontal container is rejected and nothing is changed.
        if (container == null || container.getOrientation() == LinearLayout.HORIZONTAL) {
            return false;
        }

        // Only a different player is adopted: the old one is stopped, and the new one starts in
        // tag state 0 (idle) and hidden until playSvga loads something.
        if (giftSvga != svga) {
            if (giftSvga != null) {
                giftSvga.stopAnimation(true);
                giftSvga = null;
            }
            MLog.i("setGiftContainer", "svga is not equal");
            giftSvga = svga;
            giftSvga.stopAnimation(true);
            giftSvga.setTag(0);
            giftSvga.setVisibility(View.INVISIBLE);
            // Starts the watchdog loop; after this, onCleanupTick keeps re-posting itself.
            handler.sendEmptyMessageDelayed(1002, 5000);
        }

        // Same container as before means the slots are already set up; the streamer view is not
        // re-read in this case.
        if (giftContainer == container) {
            return true;
        }

        if (streamer != null) {
            streamerView = streamer;
            streamerView.setVisibility(View.INVISIBLE);
        }

        container.setVisibility(View.VISIBLE);
        giftContainer = container;

        // An existing set of four children is reused and each slot is emptied and hidden; the cast
        // assumes they are GiftAnimView instances.
        if (giftContainer.getChildCount() == 4) {
            for (int i = 0; i < giftContainer.getChildCount(); i++) {
                GiftAnimView view = (GiftAnimView) giftContainer.getChildAt(i);
                view.setAnimMessage(null);
                view.setVisibility(View.INVISIBLE);
            }
            return true;
        }

        // Otherwise four fresh slots are appended, all hidden until bindGift fills one.
        for (int i = 0; i < 4; i++) {
            GiftAnimView view = new GiftAnimView(context);
            view.setVisibility(View.INVISIBLE);
            giftContainer.addView(view);
        }
        return true;
    }


    /**
     * Enqueues a gift for animation display.
     *
     * @param message The gift message to display (enqueued for SVGA playback if url is set).
     */
    public synchronized void addGift(ActivityTracker message) {
        // The match is looked up before queuing so a repeat of a gift already on screen bumps that
        // slot's combo instead of taking a new slot.
        GiftAnimView matched = findMatchingView(message);

        // SVGA gifts are queued for full-screen playback even when they also match a slot, so a
        // repeat still replays the SVGA.
        if (!TextUtils.isEmpty(message.getSvgaUrl())) {
            svgaQueue.add(message);
        }

        if (matched != null) {
            mergeGift(matched, message);
            return;
        }

        if (!TextUtils.isEmpty(message.getSvgaUrl())) {
            if (svgaQueue.size() > 100) {
                MLog.w("gift", "svgaUrlList to large:" + svgaQueue.size());
            }
            if (MLog.debug) {
                MLog.i("gift", "svgaUrlList:" + svgaQueue.size());
            }
        } else {
            // Priority gifts jump to the head, which is the item processQueue and fillSlot take
            // next.
            if (message.isPriority()) {
                giftQueue.add(0, message);
            } else {
                giftQueue.add(message);
            }

            // The 100 limit only logs a warning; the queue itself is not capped.
            if (giftQueue.size() > 100) {
                MLog.w("gift", "giftList to large:" + giftQueue.size());
            }
            if (MLog.debug) {
                MLog.i("gift", "giftList:" + giftQueue.size());
            }
        }

        // Lazily starts ticking on the first gift; after clearGifts, context is null and no timer
        // is started.
        if (cleanupTimer == null && context != null) {
            startTimer();
        }

    }

    /**
     * Processes the next queued gift, merging it into a matching slot or assigning it to an empty one.
     * Also starts the next SVGA animation, or hides the SVGA view when nothing is queued.
     */
    public synchronized void processQueue() {

        if (tickListener != null) {
            tickListener.onTick();
        }

        // Only the head item is handled per tick, so at most one gift enters or merges every 500
        // ms.
        if (giftQueue.size() > 0) {
            GiftAnimView matched = findMatchingView(giftQueue.get(0));

            if (matched != null) {
                giftQueue.remove(0);
                // Passing null makes mergeGift add exactly 1 to the slot's combo count, not the
                // queued message's count.
                mergeGift(matched, null);

            } else {
                if (giftContainer != null) {
                    // Searches from the last slot down, so with four empty slots the gift goes
                    // into index 3 first; fillSlot returns true once it has used an empty slot.
                    for (int i = giftContainer.getChildCount() - 1; i >= 0; i--) {
                        if (fillSlot(i)) {
                            break;
                        }
                    }
                }
            }
        }

        if (giftSvga != null && svgaQueue.size() > 0) {
            int state = (int) giftSvga.getTag();

            // tag 0: idle, 1: playing, 2: stop requested
            boolean canPlay = state == 0
                    || state == 2;
            // Idle (0) and stop-requested (2) both allow the next SVGA to start; playSvga stops
            // whatever is loaded before playing.
            if (canPlay) {
                playSvga(giftSvga);
                lastSvgaTime = System.currentTimeMillis();
            } else if (lastSvgaTime > 0 && System.currentTimeMillis() - lastSvgaTime > 10000) {
                if (giftSvga != null) {
                    giftSvga.setTag(0);
                }
            }

        } else {
            // With nothing queued, the player and banner are hidden unless an animation is still
            // playing (tag 1).
            if (giftSvga != null && (int) giftSvga.getTag() != 1) {
                giftSvga.setVisibility(View.INVISIBLE);
                if (streamerView != null) {
                    streamerView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Finds a slot already showing a matching gift.
     */
    public final GiftAnimView findMatchingView(ActivityTracker message) {
        GiftAnimView matched = null;

        if (giftContainer != null && giftContainer.getChildCount() != 0) {
            for (int j = 0; j < giftContainer.getChildCount(); j++) {
                GiftAnimView view = (GiftAnimView) giftContainer.getChildAt(j);
                // The first slot, in child order, that reports the same gift wins; null means no
                // slot currently shows it.
                if (view.isSameGift(message)) {
                    matched = view;
                    break;
                }
            }
        }
        return matched;
    }

    /**
     * Binds a gift message to an empty slot and plays entry animation.
     */
    public boolean fillSlot(int slotIndex) {
        if (giftContainer == null) {
            return false;
        }

        // slotIndex must be a valid child index; callers pass indices from the container's own
        // child count.
        GiftAnimView target = (GiftAnimView) giftContainer.getChildAt(slotIndex);

        // Only an empty slot takes work; giftQueue must be non-empty here because get(0) is read
        // without a check, which processQueue ensures before looping.
        if (target.getAnimMessage() == null) {
            ActivityTracker message = giftQueue.get(0);
            giftQueue.remove(0);
            bindGift(message, target);
            return true;
        }
        return false;
    }

    /**
     * Binds gift data to a slot view and triggers entry animation.
     */
    public final void bindGift(ActivityTracker message, GiftAnimView target) {
        target.setAnimMessage(message);
        target.setVisibility(View.VISIBLE);
        target.startEnterAnimation();
    }

    /**
     * Merges incoming gift count into existing display slot.
     */
    public final synchronized void mergeGift(final GiftAnimView view, ActivityTracker message) {
        // A slot that was already cleared, for example by hideFinishedViews, is left alone.
        ActivityTracker gift = view.getAnimMessage();
        if (gift == null) {
            return;
        }

        if (message != null) {
            gift.setExtra(message.getExtra());

            // Counts add up: a slot showing combo 3 merged with a message carrying 2 becomes 5; a
            // count of 0 or less only copies the extra data.
            if (message.getComboCount() > 0) {
                gift.setComboCount(gift.getComboCount() + message.getComboCount());
            }

        } else {
            gift.setComboCount(gift.getComboCount() + 1);
        }

        // Refreshing the update time is what keeps the slot from being treated as finished while
        // combos keep arriving.
        gift.setUpdateTime(System.currentTimeMillis());

        if (gift.isNumberChanged()) {
            gift.setNumberChanged(false);
            gift.setUpdateTime(System.currentTimeMillis());

            final MagicTextView numText = view.findViewById(R.id.mtv_gift_num);
            // The displayed number comes from the text view's tag, not from getComboCount.
            numText.setText("x" + numText.getTag());
            view.playNumberAnimation(numText);
        }
    }

    /**
     * Scans all slots and hides completed gift displays.
     * Finished slots get fade-out animation and clear their message data.
     */
    public synchronized void hideFinishedViews() {
        if (giftContainer == null || giftContainer.getChildCount() == 0) {
            return;
        }

        for (int i = 0; i < giftContainer.getChildCount(); i++) {
            final GiftAnimView view = (GiftAnimView) giftContainer.getChildAt(i);

            // This runs on the Timer thread, so hiding is posted to the view's thread instead of
            // done directly.
            if (view.getAnimMessage() == null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }

            // Finished slots start their exit animation and are emptied at once, which frees them
            // for fillSlot on the next tick.
            if (view.isFinished()) {
                animateOut(view);
                view.setAnimMessage(null);
            }
        }
    }

    /**
     * Plays exit animation on a slot and hides it on completion.
     */
    public final synchronized void animateOut(final GiftAnimView view) {
        if (giftContainer == null) {
            return;
        }

        // The animation is built here but started inside the posted runnable below, since this
        // method can be called from the Timer thread.
        final Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.anim_gift_out);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding and the idle check share the lock so they run as one step;
                // stopTimerIfIdle sees this slot as no longer visible.
                synchronized (lock) {
                    view.setVisibility(View.INVISIBLE);
                    stopTimerIfIdle();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        giftContainer.post(new Runnable() {
            @Override
            public void run() {
                ActivityTracker gift = view.getAnimMessage();
                view.startAnimation(exitAnim);
                if (gift != null) {
                    gift.setExiting(true);
                }
            }
        });
    }

    /**
     * Plays the next SVGA gift animation via SVGAImageView and shows the streamer once it loads.
     */
    public synchronized void playSvga(final SVGAImageView svgaImage) {
        // Clears the previous animation and allows a single loop, so onFinished fires once per
        // gift.
        svgaImage.stopAnimation(true);
        svgaImage.setLoops(1);
        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                svgaImage.setTag(0);
                if (streamerView != null) {
                    streamerView.playExitAnimation();
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {
            }
        });


        // Marked playing before the load starts, so later ticks do not start another SVGA until a
        // callback resets it.
        svgaImage.setTag(1);

        // Removes the head of svgaQueue; callers must ensure the queue is non-empty, as
        // processQueue does.
        final ActivityTracker gift = svgaQueue.remove(0);
        String url = SvgaResolver.getSvgaUrl(gift);

        MLog.d("gift", "" + gift);
        if (TextUtils.isEmpty(url)) {
            MLog.d("gift", " svga 空值 " + url + " ;framesize=" + SvgaResolver.getFrameSize(url));

        }

        MLog.i("gift", " svga " + url + " ;framesize=" + SvgaResolver.getFrameSize(url));

        svgaImage.playGift(url, SvgaResolver.getFrameSize(url), new CustomerCallback() {
            @Override
            public void customerCallback(int ret) {
                // A failed load (-1) sets the state back to idle so the next tick moves on to the
                // next queued SVGA.
                if (ret == -1) {
                    svgaImage.setTag(0);

                } else {
                    if (streamerView != null) {
                        streamerView.setVisibility(View.VISIBLE);
                        streamerView.showGift(gift);
                    }
                    svgaImage.setVisibility(View.VISIBLE);
                }


                // If a stop was requested (tag 2) while the file was loading, the animation is
                // stopped as soon as it is ready and the player returns to idle.
                if (svgaImage.getTag() != null && (int) svgaImage.getTag() == 2) {
                    svgaImage.stopAnimation(true);
                    svgaImage.setTag(0);

                }
            }
        });
    }

    /**
     * Removes all pending gifts and releases resources.
     */
    public synchronized void clearGifts() {
        MLog.i("gift", "clear gifts");

        // Clearing ends the controller: the handler is set to null afterwards, so neither
        // the watchdog nor processQueue can run again on this instance.
        if (giftQueue != null) {
            giftQueue.clear();
        }

        if (svgaQueue != null) {
            svgaQueue.clear();
        }

        // Removing the callback first keeps a pending onFinished from touching the banner after it
        // is cleared.
        if (giftSvga != null) {
            giftSvga.setCallback(null);
            giftSvga.stopAnimation(true);
            giftSvga.setTag(0);
            giftSvga.setVisibility(View.GONE);
        }

        if (streamerView != null) {
            streamerView.removeAllViews();
            streamerView.setVisibility(View.GONE);
        }

        if (giftContainer != null) {
            giftContainer.removeAllViews();
            giftContainer.setVisibility(View.GONE);
        }

        giftContainer = null;
        tickListener = null;
        streamerView = null;
        // Runs after giftContainer is nulled, so only the timer, giftQueue and context are
        // affected there.
        releaseResources();

        if (cleanupTask != null) {
            try {
                cleanupTask.cancel();
            } catch (Exception ignored) {
            }
            cleanupTask = null;
        }
        // Removing both message codes before dropping the handler keeps queued ticks and watchdog
        // runs from firing after the clear.
        if (handler != null) {
            handler.removeMessages(1001);
            handler.removeMessages(1002);
            handler = null;
        }
    }

    /**
     * Checks if all gift slots are empty.
     */
    public final boolean allSlotsEmpty() {
        // With no container this reports "not empty", so stopTimerIfIdle never stops the timer in
        // that state.
        if (giftContainer == null) {
            return false;
        }
        for (int i = 0; i < giftContainer.getChildCount(); i++) {
            // Visibility is the test, so a slot still fading out counts as active until
            // onAnimationEnd hides it.
            if (giftContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops the cleanup timer when all queues are empty and no slots are active.
     */
    public final void stopTimerIfIdle() {
        // The timer stops only when both queues are empty and no slot is visible; addGift restarts
        // it on the next gift.
        if (giftQueue.size() == 0 && svgaQueue.size() == 0 && allSlotsEmpty()) {
            if (cleanupTimer != null) {
                cleanupTimer.cancel();
                cleanupTimer = null;
                hideFinishedViews();
            }
        }
    }

    /** Releases all resources and data references. */
    public void releaseResources() {
        try {
            if (cleanupTimer != null) {
                try {
                    // purge drops cancelled tasks from the timer's queue before the timer itself
                    // is cancelled; failures are ignored.
                    cleanupTimer.purge();
                    cleanupTimer.cancel();
                } catch (Exception e) {
                }
                cleanupTimer = null;
            }

            giftQueue.clear();

            if (giftContainer != null) {
                giftContainer.removeAllViews();
            }

            // Nulling the context also blocks addGift from starting a new timer later.
            context = null;
        } catch (Exception ignored) {
        }
    }
}
