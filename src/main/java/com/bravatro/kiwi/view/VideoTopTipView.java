/*
 * Shows the same top-of-screen call banner as a plain tip that reports the user's choice only to a
 * TipCallback, with no presenter and no stored dialog. show() inflates the layout into this view
 * and adds it to the activity content. showDialog() or bindDialog() then fills it, slides it in
 * and starts a 60-second timeout. Cancel, the timeout and an upward fling go through
 * hideView(false), whose exit animation reports onCancel unless confirm has set accepted;
 * dismissNow() removes the banner at once without any callback.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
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

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;

import app.presenter.ImagePresenter;

import session.SessionConfig;

public class VideoTopTipView extends FrameLayout implements
        GestureDetector.OnGestureListener {

    public ViewGroup container;
    /**
     * Set when the enter animation ends and cleared only by removeFromParent(), so it stays true
     * while the exit animation runs.
     */
    public boolean showing = false;
    /**
     * Reset on each bind; suppresses onCancel after onConfirm.
     */
    public boolean accepted = false;
    public TipCallback callback;
    public int scene;
    public TextView tvName, tvContent, tvCancel, tvConfirm, tvRemind;
    /**
     * Message 1 is the 60-second auto-dismiss scheduled after the slide-in; hideView() removes it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Confirm sets accepted before dismissing, so the dismiss animation does not report onCancel
     * after onConfirm. Cancel only dismisses: the animation start reports onCancel, once, as for
     * the timeout and the fling.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                accepted = true;
                if (callback != null)
                    callback.onConfirm();
                dismiss();
            }
        }
    };
    public ImagePresenter imageLoader = new ImagePresenter(-1);
    public GestureDetector gestureDetector;

    public VideoTopTipView(Context context) {
        this(context, null);
    }

    /**
     * Removes the banner at once: no exit animation and no onCancel.
     */
    public void dismissNow() {
        hideView(true);
    }

    public VideoTopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(getContext(), this);
    }

    /**
     * 主动关闭，或者倒计时关闭
     */

    public void removeFromParent() {
        showing = false;
        // container is set only by show(), which must run first.
        container.removeView(this);
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        hideView(false);
    }

    /**
     * 添加到当前页面顶部
     */
     public void show(int layoutId, AppCompatActivity activity) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayHelper.dp2px(10);
        params.rightMargin = DisplayHelper.dp2px(10);
        params.topMargin = DisplayHelper.dp2px(30);
        // Inflating with this view as root returns this view, so the listener and addView act on
        // the banner itself, placed 10 dp from each side and 30 dp from the top of the content
        // frame.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this);
        view.setOnClickListener(clickListener);
        container = activity.findViewById(android.R.id.content);
        container.addView(view, params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("rowan", "dispatchTouchEvent");
        // Every event goes to the gesture detector first; returning true keeps the gesture coming
        // here, so flings are seen even over children that ignore the touch.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }


    public void hideView(boolean isImmediately) {
        if (handler != null) {
            // Dropping the timeout keeps it from dismissing a second time a banner that is already
            // closing.
            handler.removeMessages(1);
        }
        if (isImmediately) {
            removeFromParent();
        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.sb_top_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // onCancel fires as the exit starts; unlike in the dialog view, showing is not
                    // cleared here.
                    if (callback != null && !accepted)
                        callback.onCancel();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeFromParent();
                }

            });
            startAnimation(animation);
        }
    }

    /**
     * Needs the layout inflated by show(); the dialog is only read here and is not kept.
     */
    public void bindDialog(AgoraDialog dialog, int remind) {

        ImageView ivAvatar = findViewById(R.id.iv_avatar);
        ImageView ivNoble = findViewById(R.id.iv_noble);
        TextView tvAge = findViewById(R.id.tv_age);
        AutoSvgaImageView svgaTag = findViewById(R.id.svga_tag);
        LevelView silverLevelView = findViewById(R.id.lv_silver_medal);
        tvName = findViewById(R.id.tv_name);
        tvContent = findViewById(R.id.tv_content);
        tvRemind = findViewById(R.id.tv_remind);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        User sender = dialog.getSender();

        tvName.setText(sender.getShowName());
        tvContent.setText(dialog.isAudio() ? "发来语音邀请…" : "发来视频邀请…");
        // Room type 2 or remind 2 wins over scene 3. showDialog() passes remind 0, so with room
        // type 1 the reminder depends on the scene alone.
        if (SessionConfig.getInstance().getRoomType() == 2 || remind == 2) {
            tvRemind.setText("接听后直播间会自动关闭");
            tvRemind.setVisibility(VISIBLE);
        } else if (scene == 3) {//语音聊天室
            tvRemind.setText("接听后语音房会自动关闭");
            tvRemind.setVisibility(VISIBLE);
        } else {
            tvRemind.setVisibility(GONE);
        }
        tvAge.setText(sender.getAge());
        tvAge.setSelected(sender.isMan());
        bindTag(svgaTag, sender.getTag());
        silverLevelView.setLevel(sender.getFortune_level_info());

        imageLoader.displayImageAsync(sender.getAvatar_url(), ivAvatar);
        imageLoader.displayImageAsync(sender.getNoble_icon_url(), ivNoble);
        // Clearing accepted lets a reused tip report onCancel again.
        accepted = false;
        tvConfirm.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);

        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.sb_top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 60 * 1000 = 60000 ms after the slide-in ends, message 1 dismisses the tip unless
                // hideView() has cleared it.
                handler.sendEmptyMessageDelayed(1, 60 * 1000);
                showing = true;
            }
        });
        startAnimation(animation);
    }

    public final void bindTag(AutoSvgaImageView tagIv, TagInfo tagInfo) {

        // A null tag hides the view; otherwise the tag loads only while the view is not shown,
        // played as SVGA or loaded as an image.
        if (tagInfo == null) {
            tagIv.setVisibility(GONE);
            return;
        }
        if (tagIv != null && !tagIv.isShown()) {
            tagIv.setVisibility(VISIBLE);
            if (tagInfo.isSvga()) {
                tagIv.playUrl(tagInfo.getTag_url(), null);
            } else {
                imageLoader.displayImageAsync(tagInfo.getTag_url(), tagIv);
            }
        }
    }

    public void setCallBack(TipCallback callback) {
        this.callback = callback;
    }

    public interface TipCallback {
        void onConfirm();

        void onCancel();
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setShow(boolean showing) {
        this.showing = showing;
    }

    /**
     * Binds with remind 0, which leaves the reminder to the room type and the scene.
     */
    public void showDialog(AgoraDialog dialog) {
        bindDialog(dialog, 0);
    }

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

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // An upward fling of more than 30 pixels closes the tip: going from y 300 to y 260 gives
        // 40. Returning false leaves the event unconsumed by the detector.
        if (e1.getY() - e2.getY() > 30) {
            dismiss();
        }
        return false;
    }
}
