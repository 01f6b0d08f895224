package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for SVGAPlayer-Android's com.opensource.svgaplayer.SVGAImageView. It draws nothing,
 * but plays a movie's timeline as the library does: frame by frame at the movie's rate, `loops`
 * times (0 = endlessly), reporting onStart, onStep, onRepeat and onFinished to the callback. As in
 * the library (which ends its animator then), stopping a running movie reports onFinished too;
 * detaching the view stops it.
 */
public class SVGAImageView extends ImageView {
    public int loops = 0;
    public SVGACallback callback;
    public SVGAVideoEntity videoItem;
    public boolean isAnimating = false;
    public boolean clearsAfterStop = true;
    public boolean clearsAfterDetached = true;
    /** Whether the last stop asked to clear the frame (the library then draws nothing). */
    public boolean cleared = true;
    public int frame;
    public int loopsPlayed;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            SVGAVideoEntity item = videoItem;
            if (!isAnimating || item == null) {
                return;
            }
            frame++;
            if (frame >= item.frames) {
                loopsPlayed++;
                if (loops > 0 && loopsPlayed >= loops) {
                    isAnimating = false;
                    stopAnimation();
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                frame = 0;
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            step(item);
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        cleared = true;
        if (videoItem == null) {
            setImageDrawable(null);
        }
    }

    public void startAnimation() {
        stopAnimation(false);
        SVGAVideoEntity item = videoItem;
        if (item == null || item.frames <= 0) {
            return;
        }
        cleared = false;
        frame = 0;
        loopsPlayed = 0;
        isAnimating = true;
        if (callback != null) {
            callback.onStart();
        }
        step(item);
    }

    private void step(SVGAVideoEntity item) {
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) item.frames);
        }
        if (isAnimating) {
            handler.postDelayed(nextFrame, 1000 / item.FPS);
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        boolean wasAnimating = isAnimating;
        isAnimating = false;
        handler.removeCallbacks(nextFrame);
        cleared = clear;
        if (wasAnimating && callback != null) {
            callback.onFinished();
        }
    }

    /** Drops the movie and its frame. */
    public void clear() {
        cleared = true;
        videoItem = null;
        setImageDrawable(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterDetached);
    }
}
