/*
 * Shows an incoming voice or video call invitation as a banner at the top of the current activity,
 * and turns the user's answer into replies through TopDialogPresenter. show() inflates the layout
 * into this view and attaches it to the activity content, and only then can showDialog() or
 * bindDialog() fill it and slide it in. A 60-second timeout, the cancel button, an upward fling
 * and dismissIfMatches() all end in hideView(), whose exit animation sends "reject" unless
 * accepted is set. When onAccepted() or onReverseCall() arrives, the stored dialog is updated and
 * startAccepted() hands it to UserManager, at once or after 300 ms when auto-accept is on.
 */
package com.bravatro.kiwi.view;

import viewhelper.ViewHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;

import app.presenter.ImagePresenter;

import dialogview.BaseView;

import dialogpresenter.TopDialogPresenter;

import session.SessionConfig;

import holder.ListenerHolder;

import manager.UserManager;

public class VideoTopDialogView extends FrameLayout implements BaseView,
        GestureDetector.OnGestureListener {

    /**
     * Created lazily by getPresenter(); show() calls that first, so the reply paths have a
     * presenter once the banner is attached.
     */
    public TopDialogPresenter presenter;
    public ViewGroup container;
    /**
     * The invitation currently bound; replies and dismissIfMatches() use its id, and
     * dispatchPending() clears it when nothing is pending.
     */
    public AgoraDialog dialog;
    /**
     * True from the end of the enter animation until the exit animation starts or the banner is
     * removed.
     */
    public boolean showing = false;
    /**
     * Reset by bindDialog(); once true, the exit animation skips the "reject" reply.
     */
    public boolean accepted = false;
    public AcceptCallback callBack;
    public int scene;
    public TextView tvName, tvContent, tvCancel, tvConfirm, tvRemind;
    /**
     * Message 1 is the auto-dismiss timeout scheduled when the enter animation ends; hideView()
     * removes it so that a banner closed early is not dismissed a second time.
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
     * Cancel only dismisses: the dismiss animation's start callback sends "reject", once, as for
     * the timeout and the fling. Confirm sets accepted first, so that callback does not also send
     * "reject" for the same dialog.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                // Cancel also notifies the shared close listener, when one is registered, before
                // the common dismiss below.
                if (ListenerHolder.closeListener != null)
                    ListenerHolder.closeListener.onClose();
            } else if (v.getId() == R.id.tv_confirm) {
                accepted = true;
                if (dialog != null) {
                    // The reply carries only the dialog id; without a bound dialog nothing is
                    // sent, but the banner still closes.
                    presenter.sendReply(dialog.getId(), "accept");
                }
            }
            dismiss();
        }
    };
    /**
     * Set by startAccepted() and read by dispatchPending() to choose between handing the call to
     * UserManager and clearing state.
     */
    public boolean pending = false;
    public ImagePresenter imageLoader = new ImagePresenter(-1);
    public GestureDetector gestureDetector;

    public VideoTopDialogView(Context context) {
        this(context, null);
    }

    public VideoTopDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The detector receives every touch from dispatchTouchEvent() and reports flings to
        // onFling().
        gestureDetector = new GestureDetector(getContext(),this);

    }

    /**
     * Keeps the invitation for replies and matching, then binds it with remind 0, so only the room
     * type or the scene can show the reminder line. The layout must already have been inflated by
     * show().
     */
    public void showDialog(AgoraDialog dialog) {
        this.dialog = dialog;
        bindDialog(dialog, 0);
    }

    public final void bindTag(AutoSvgaImageView tagIv, TagInfo tagInfo) {

        // A null tag hides the view, so tagIv must be non-null in that case.
        if (tagInfo == null) {
            tagIv.setVisibility(GONE);
            return;
        }
        // Loads only while the tag view is not shown, so a visible tag is not reloaded; SVGA tags
        // are played, and any other URL is loaded as a plain image.
        if (tagIv != null && !tagIv.isShown()) {
            tagIv.setVisibility(VISIBLE);
            if (tagInfo.isSvga()) {
                tagIv.playUrl(tagInfo.getTag_url(), null);
            } else {
                imageLoader.displayImageAsync(tagInfo.getTag_url(), tagIv);
            }
        }
    }

    @Override
    public void onCleared() {
    }

    /**
     * 反向呼叫：更新通话信息并交换发送方与接收方
     */
    @Override
    public void onReverseCall(AgoraDialog dialog) {
        // A closed dialog ignores the reverse call entirely.
        if (this.dialog.isClose()) {
            return;
        }
        // Only a non-empty action overwrites the stored one; token and channel are always taken
        // from the incoming dialog.
        if (!TextUtils.isEmpty(dialog.getAction())) {
            this.dialog.setAction(dialog.getAction());
        }

        this.dialog.setToken(dialog.getToken());
        this.dialog.setChannel_no(dialog.getChannel_no());
        User sender = this.dialog.getReceiver();
        this.dialog.setReceiver(this.dialog.getSender());
        this.dialog.setSender(sender);
        this.dialog.setReverseCall(true);
        // The swapped users and the reverse-call flag are set before startAccepted(), so the
        // dialog it hands on already carries them.
        startAccepted();
    }

    /**
     * 主动关闭，或者倒计时关闭
     */
    public void removeFromParent() {
        showing = false;
        // Requires show() to have run, since container is set only there.
        container.removeView(this);
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * 已接听时分发通话，否则清空状态
     */
    public final void dispatchPending() {

        // Dispatch first clears UserManager's callback and target, so the dialog is routed without
        // them; pending stays true on this path.
        if (pending && dialog != null) {
            UserManager.getInstance().setCallback(null);
            UserManager.getInstance().setTarget(null);
            UserManager.getInstance().dispatch(dialog);
        } else {
            // Without a pending acceptance both fields are cleared, so a later dispatch finds
            // nothing to send.
            pending = false;
            dialog = null;
        }
    }

    @Override
    public void onDismissRequest() {
        dismiss();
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
        // Creating the presenter here gives the click and exit-animation paths, which call
        // sendReply, a presenter to use.
        getPresenter();
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayHelper.dp2px(10);
        params.rightMargin = DisplayHelper.dp2px(10);
        params.topMargin = DisplayHelper.dp2px(30);
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // click listener and the addView below apply to the banner itself.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this);
        view.setOnClickListener(clickListener);
        // The banner goes into the activity's content frame, full width less 10 dp on each side,
        // and 30 dp from the top.
        container = activity.findViewById(android.R.id.content);
        container.addView(view, params);
    }

    public interface AcceptCallback {
        void onAccept();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("rowan","dispatchTouchEvent");
        // Every event reaches the gesture detector before the children. Returning true keeps the
        // whole gesture coming here, so onFling sees it even when no child takes the down event.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * 关闭电话
     */
    public boolean dismissIfMatches(AgoraDialog dialog) {

        // Ids are compared with TextUtils.equals, which treats two null ids as equal; the result
        // tells the caller whether this banner was the one dismissed.
        if ((dialog != null && this.dialog != null)
                && TextUtils.equals(dialog.getId(), this.dialog.getId())) {
            dismiss();
            return true;
        }
        return false;
    }

    public TopDialogPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TopDialogPresenter(this);
        }
        return presenter;
    }

    public void hideView(boolean isImmediately) {
        // Cancelling the pending timeout first keeps the 60-second message from dismissing a
        // banner that is already closing.
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (isImmediately) {
            // Immediate removal skips the animation, so no reject reply is sent.
            removeFromParent();
        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.sb_top_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The reject reply goes out as the exit starts, so cancel, timeout, fling and
                    // a matching dismiss all report it the same way unless confirm set accepted.
                    if (dialog != null && !accepted) {
                        presenter.sendReply(dialog.getId(), "reject");
                    }
                    showing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Removal waits for the animation to end so the slide-out stays visible.
                    removeFromParent();
                }

            });
            startAnimation(animation);
        }
    }

    @Override
    public void showProgress() {

        ViewHelper.onShowProgress(this);

    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean outsideCancelable) {
        ViewHelper.onShowProgressWithOptions(this, resId, cancelable, outsideCancelable);
    }

    @Override
    public void hideProgress() {
        // Progress and toasts go through the current activity and do nothing unless it is a
        // BaseActivity.
        AppCompatActivity activity = RuntimeData.getInstance()
                .getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }

    }

    @Override
    public void startRequestData() {
        ViewHelper.onStartRequestData(this);
    }

    /**
     * request Data finish, hide progress
     */
    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String error) {
        ViewHelper.onRequestDataFail(this, error);
    }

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

        // Room type 2 or remind 2 shows the live-room reminder, which takes precedence over the
        // voice-room reminder for scene 3; otherwise the line is hidden. For example, showDialog()
        // passes remind 0, so with room type 1 and scene 3 the voice-room text appears.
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
        // Clearing accepted lets a reused banner send reject again for the new invitation.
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
                // The timeout starts only after the slide-in: 60 * 1000 = 60000 ms later, message
                // 1 dismisses the banner unless hideView() has removed it.
                handler.sendEmptyMessageDelayed(1, 60 * 1000);
                showing = true;
            }
        });
        startAnimation(animation);

    }

    @Override
    public void showToast(String error) {
        AppCompatActivity activity = RuntimeData.getInstance()
                .getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(error);
        }
    }

    /**
     * 开始执行接听初始化
     */
    public final void startAccepted() {
        // pending is set before the callback and the dispatch, so dispatchPending() takes the
        // dispatch branch as long as a dialog is bound.
        pending = true;
        if (callBack != null) {
            callBack.onAccept();
        }
        if (SessionConfig.getInstance().isAutoAccept()) {
            // With auto-accept on, dispatch waits 300 ms on a new Handler; otherwise it runs at
            // once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchPending();
                }
            }, 300);
        } else {
            dispatchPending();
        }
    }

    @Override
    public void showToast(int resId) {
        AppCompatActivity activity = RuntimeData.getInstance()
                .getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(getContext().getString(resId));
        }
    }

    @Override
    public void netUnable() {
        ViewHelper.onNetUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        ViewHelper.onNetUnablePrompt(this);
    }

    /**
     * 接听成功回调
     */
    @Override
    public void onAccepted(AgoraDialog dialog) {
        // Only the token, channel and guess flag are taken from the incoming dialog; the stored
        // dialog keeps its own sender and receiver.
        this.dialog.setAction("accept");
        this.dialog.setToken(dialog.getToken());
        this.dialog.setChannel_no(dialog.getChannel_no());
        this.dialog.setIs_support_guess(dialog.isIs_support_guess());
        startAccepted();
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
        // Only an upward fling of more than 30 pixels closes the banner: going down at y 200 and
        // up at y 150 gives 50. Returning false leaves the event unconsumed by the detector.
        if (e1.getY() - e2.getY() > 30) {
            dismiss();
        }
        return false;
    }

    public void setCallBack(AcceptCallback callBack) {
        this.callBack = callBack;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * Sets the flag directly, without touching the animation or the timeout.
     */
    public void setShow(boolean showing) {
        this.showing = showing;
    }
}
