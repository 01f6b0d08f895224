/*
 * Draws a three-dot typing indicator in which one dot at a time uses the larger radius and the
 * highlight moves on each redraw. startTyping sets the flag, shows the view and requests a draw.
 * Each onDraw while typing advances the highlighted dot and schedules the next redraw after
 * delayMilliseconds, so the loop runs until stopTyping clears the flag and hides the view. Sizes
 * come from dimension resources read in initPaint, and the setters can change them later.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravatro.kiwi.R;

public class TypingView extends View {
    /**
     * Volatile because start and stop may come from any thread, while onDraw reads the flag on the
     * UI thread.
     */
    public volatile boolean typing;//是否处于打字中
    public float bigRadius;
    public float smallRadius;
    public float paddingLeft;
    public float viewWidth;
    public float viewHeight;
    /**
     * Index of the highlighted dot; onDraw keeps it in 0 to 2.
     */
    public volatile int dotIndex = 0;
    public Paint paint;
    public long delayMilliseconds;

    public TypingView(Context context) {
        super(context);
        initPaint();
    }

    public TypingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TypingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    public final void initPaint() {
        typing = false;
        bigRadius = getResources().getDimension(R.dimen.big_radius); // 当前圆点的半径
        smallRadius = getResources().getDimension(R.dimen.small_radius);
        viewWidth = getResources().getDimension(R.dimen.view_width);
        viewHeight = getResources().getDimension(R.dimen.view_height);
        paddingLeft = getResources().getDimension(R.dimen.item_padding_left);
        // With the default of 500 ms each dot is highlighted for half a second, so one full cycle
        // takes 1.5 seconds.
        delayMilliseconds = 500;
        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.BLACK);
        }
    }

    /**
     * 开始打字状态,打字动画循环开始
     */
    public synchronized void startTyping() {
        // The guard makes repeated calls do nothing, so only one chain of delayed redraws is ever
        // started by this method.
        if (!typing) {
            typing = true;
            postInvalidate();
            setVisibility(VISIBLE);
        }
    }

    /**
     * 停止打字状态,打字动画循环停止
     */
    public synchronized void stopTyping() {
        if (typing) {
            typing = false;
            postInvalidate();
            setVisibility(GONE);
        }
    }

    /**
     * 在一个循环中循环绘制,每次调用onDraw方法后重置一次视图
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        if (typing) {
            // Advances and wraps the index: 2 becomes 3 and then resets to 0.
            dotIndex++;
            if (dotIndex < 0 || dotIndex > 2) {
                dotIndex = 0;
            }
            float gap = 2 * bigRadius;
            for (int i = 0; i < 3; i++) {// 画出三个圆点
                float radius = (i == dotIndex ? bigRadius : smallRadius);// 当前圆点用大半径，其余用小半径
                // The dot row is centered. For example, viewWidth 60 and bigRadius 4 give gaps of
                // 8 and a left edge of (60 - 24 - 16) / 2 = 10. The centers are then 14, 30 and 46,
                // plus paddingLeft.
                float offsetWidth = (viewWidth - (3 * 2 * bigRadius) - (2 * gap)) / 2;
                float cx = offsetWidth + bigRadius + i * (2 * bigRadius + gap) + paddingLeft;
                float cy = viewHeight / 2;
                canvas.drawCircle(cx, cy, radius, paint);
            }
            // Schedules the next frame. Once typing is false, no frame is scheduled and the loop
            // stops.
            postInvalidateDelayed(delayMilliseconds);
        }
    }

    public void setBigRadius(float bigRadius) {
        this.bigRadius = bigRadius;
    }

    public void setSmallRadius(float smallRadius) {
        this.smallRadius = smallRadius;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    /**
     * Takes effect from the next scheduled frame.
     */
    public void setDelayMilliseconds(long delayMilliseconds) {
        this.delayMilliseconds = delayMilliseconds;
    }

    public void setPaintColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

}
