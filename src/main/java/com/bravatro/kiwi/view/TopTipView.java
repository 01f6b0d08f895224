/*
 * Shows a banner notification that slides in at the top of an activity and fills it from a Notify.
 * It slides out after the notify's duration or after an upward fling. The order of calls is show,
 * which inflates the layout into this view and adds it to the activity's content view, then
 * showNotify, which fills the child views, sets shown and starts the enter animation. When the
 * enter animation ends, message 1 is posted with a delay; the handler then calls animateOut, whose
 * exit animation removes the view. Taps on the card or the confirm button open clickUrl through
 * the registered API.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.Notify;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.HtmlSpanView;
import com.bravatro.kiwi.R;

import api.ApiFactory;

import app.presenter.ImagePresenter;

import shadow.ShadowConfig;
import shadow.ShadowDrawable;

public class TopTipView extends FrameLayout implements GestureDetector.OnGestureListener {
    public HtmlSpanView contentView, titleView;
    public TextView confirmView;
    public String clickUrl;
    public ViewGroup contentParent;
    public boolean shown = false;
    public ImagePresenter imageLoader = new ImagePresenter(-1);
    /**
     * Gets every touch event from dispatchTouchEvent; only its fling callback acts.
     */
    public GestureDetector gestureDetector = new GestureDetector(getContext(), this);

    public TopTipView(Context context) {
        this(context, null);
    }

    public TopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built with no Looper, so it runs on the thread that constructed the view. Message 1 means
     * "hide now".
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    animateOut();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removing pending message 1 first means a hide triggered by a fling does not also fire the
     * timed hide later.
     */
    public final void animateOut() {
        handler.removeMessages(1);
        Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal happens only after the exit animation has finished playing.
                removeFromParent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(exitAnim);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MLog.i("ansen", "TopTipView onClick");
            // An empty or null URL makes the tap do nothing.
            if (!TextUtils.isEmpty(clickUrl)) {
                ApiFactory.getRegisteredApi().openUrl(clickUrl);
            }
        }
    };

    /**
     * inflate with a root returns that root, so the view inflated here is this view itself. That
     * is why removeFromParent can remove `this`. It is placed 10dp from the sides and 30dp from
     * the top, full width.
     */
    public void show(int layoutId, AppCompatActivity activity) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        params.leftMargin = DisplayHelper.dp2px(10);
        params.rightMargin = DisplayHelper.dp2px(10);
        params.topMargin = DisplayHelper.dp2px(30);
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this);
        view.setOnClickListener(clickListener);

        // The activity's content container is saved here because removeFromParent needs it, so
        // show must run before any removal.
        contentParent = activity.findViewById(android.R.id.content);
        contentParent.addView(view, params);
        // The card gets a shadow on all four sides (3dp radius, 1dp offset, 10dp corners) over a
        // white fill, replacing whatever background the layout set.
        ShadowConfig config = new ShadowConfig();
        config.setShadowColor(0x1f000000)
                .setShadowRadius(DisplayHelper.dp2px(3))
                .setOffset(DisplayHelper.dp2px(1))
                .setShapeRadius(DisplayHelper.dp2px(10))
                .setShadowSide(ShadowConfig.LEFT | ShadowConfig.TOP | ShadowConfig.RIGHT | ShadowConfig.BOTTOM)
                ;
        androidx.core.view.ViewCompat.setBackground(view, new ShadowDrawable(config, Color.WHITE, 0.0F, 0.0F));
    }

    /**
     * Each event goes to the gesture detector first and then through normal dispatch, so child
     * clicks still work. Returning true claims the whole gesture even when no child took the down
     * event, so the detector also receives the moves and the up that a fling needs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("ansen","dispatchTouchEvent");
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    public boolean isShow() {
        return shown;
    }

    public void setShow(boolean show) {
        this.shown = show;
    }

    public void removeFromParent() {
        // Clearing shown lets isShow report the banner as gone once it is removed.
        shown = false;
        contentParent.removeView(this);
    }

    /**
     * Of the gesture callbacks, only onFling does anything; the rest return false or do nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * An upward fling of more than 50 pixels with a nonzero vertical velocity starts the exit. For
     * example, a fling from y 200 to y 120 travels 80 and hides the banner; a downward fling never
     * does. The return value is always false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float beginX = e1.getX();
        float endX = e2.getX();
        float beginY = e1.getY();
        float endY = e2.getY();
        MLog.i("ansen", "beginX:" + beginX + " endX:" + endX + " beginY:" + beginY + " endY:" + endY + " velocityY:" + velocityY);
        //向上滑动超过50且有Y轴速率时收起
        if ((beginY - endY) > 50 && Math.abs(velocityY) > 0) {
            Log.i("ansen", velocityX + "上滑");
            animateOut();
        }
        return false;
    }


    /**
     * Must follow show, because every child view is looked up by id in the layout that show
     * inflated.
     */
    public void showNotify(Notify notify) {
        shown = true;
        clickUrl = notify.getClick_url();
        ImageView avatarView = findViewById(R.id.iv_avatar);
        // The two normal styles show a real-person badge and a noble icon. Other styles toggle the
        // avatar frame and choose between the two avatar views.
        if (notify.isNormalStyleTwo() || notify.isNormalStyleOne()) {
            ImageView authView = findViewById(R.id.iv_auth);
            ImageView nobleView = findViewById(R.id.iv_noble);
            if (authView != null) {
                // Only a status of 1 shows the badge.
                if (notify.getReal_person_status() == 1) {
                    authView.setVisibility(VISIBLE);
                } else {
                    authView.setVisibility(GONE);
                }
            }
            if (nobleView != null) {
                if (TextUtils.isEmpty(notify.getNoble_icon())) {
                    nobleView.setVisibility(GONE);
                } else {
                    nobleView.setVisibility(VISIBLE);
                    imageLoader.displayImageAsync(notify.getNoble_icon(), nobleView);
                }
            }
        } else {
            ImageView secondAvatarView = findViewById(R.id.iv_avatar_two);
            if (TextUtils.isEmpty(notify.getAvatar_url())) {
                findViewById(R.id.fl_avatar).setVisibility(GONE);
            } else {
                findViewById(R.id.fl_avatar).setVisibility(VISIBLE);
                // A throw-ball notify uses the second avatar view and hides the first; other
                // notifies do the reverse.
                if (notify.isThrowBall()) {
                    avatarView.setVisibility(GONE);
                    secondAvatarView.setVisibility(VISIBLE);
                } else {
                    avatarView.setVisibility(VISIBLE);
                    secondAvatarView.setVisibility(GONE);
                }
            }
            imageLoader.displayImageAsync(notify.getAvatar_url(), secondAvatarView);
        }
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        if (titleView != null) {
            titleView.setHtmlText(notify.getTitle());
        }
        if (contentView != null) {
            contentView.setHtmlText(notify.getContent());
            // Content is set first and hidden only when empty; the same applies to the button
            // below.
            if (TextUtils.isEmpty(notify.getContent())) {
                contentView.setVisibility(GONE);
            }
        }
        if (confirmView != null) {
            confirmView.setText(notify.getButton_content());
            if (TextUtils.isEmpty(notify.getButton_content())) {
                confirmView.setVisibility(GONE);
            }
            confirmView.setOnClickListener(clickListener);
        }

        if (avatarView != null) {
            imageLoader.displayImageAsync(notify.getAvatar_url(), avatarView);
        }

        Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The duration is in seconds: a duration of 3 schedules the exit after 3000 ms.
                handler.sendEmptyMessageDelayed(1, notify.getDuration() * 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(enterAnim);

    }
}
