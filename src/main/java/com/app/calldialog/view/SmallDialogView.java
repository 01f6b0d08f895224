/*
 * Shows a floating call card with the remote user's avatar and text from an AgoraDialog, offers
 * hang-up and answer buttons, and rejects the call by itself when a countdown runs out. bind
 * stores the dialog and picks the remote user. It then either shows the card and starts the timer,
 * or hides the card and shows a toast. The timer and the click handler share dialogData and
 * countDownTimer. Each path that closes the card cancels the timer first, and onTick writes the
 * remaining seconds back into the dialog's timeout.
 */
package com.app.calldialog.view;

import listener.ClickListener;

import api.ApiFactory;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.calldialog.R;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import app.presenter.ImagePresenter;

/**
 * 一对一呼叫浮层
 */
public class SmallDialogView extends RelativeLayout {

    public ImagePresenter imageLoader = null;
    public TextView titleText;
    public TextView descriptionText;
    public TextView timeText;
    public TextView fromText;
    public ImageView avatarView;
    public ImageView hangUpView;
    public ImageView answerView;

    public AgoraDialog dialogData;
    public User remoteUser;
    public SmallDialogListener callback = null;
    public CountDownTimer countDownTimer;

    public SmallDialogView(Context context) {
        this(context, null);
    }

    public SmallDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_small_dialog, this, true);

        imageLoader = new ImagePresenter(-1);

        titleText = view.findViewById(R.id.tv_title);
        descriptionText = view.findViewById(R.id.tv_descriptions);
        timeText = view.findViewById(R.id.tv_time);
        fromText = view.findViewById(R.id.from_text);
        avatarView = view.findViewById(R.id.iv_avatar);
        hangUpView = view.findViewById(R.id.iv_hangup);
        answerView = view.findViewById(R.id.iv_call_answer);

        hangUpView.setOnClickListener(clickListener);
        answerView.setOnClickListener(clickListener);
    }

    public void bind(AgoraDialog dialog) {
        if (dialog == null) {
            // A null dialog clears the stored data and stops the timer, but leaves the current
            // visibility as it was.
            dialogData = null;
            cancelCountDown();
            return;
        }
        dialogData = dialog;
        AgoraDialog.SmallInfo smallInfo = dialog.getSmall_info();
        // dialogData is already replaced by this point, so a missing small_info or a status of 0
        // keeps the new dialog but leaves the views and the timer untouched.
        if (smallInfo == null || smallInfo.getStatus() == 0) {
            return;
        }
        // The remote side is the receiver when isICall is true, otherwise the sender. If that user
        // is missing, nothing is shown.
        if (dialog.isICall()) {
            remoteUser = dialog.getReceiver();
        } else {
            remoteUser = dialog.getSender();
        }
        if (remoteUser == null) {
            return;
        }

        if (dialog.isCall()) {
            //请求电话
            setVisibility(VISIBLE);
            // Must run after dialogData is assigned, since startCountDown reads its timeout.
            this.startCountDown();

            imageLoader.displayImageWithPlaceholder(remoteUser.getAvatar_url(), avatarView,
                    BaseUtil.getDefaultAvatar(remoteUser.getSex()));

            if (dialog.isAudio()) {
                answerView.setImageResource(R.mipmap.icon_call_answer_audio);
            } else {
                answerView.setImageResource(R.mipmap.icon_call_answer_video);
            }
            titleText.setText(smallInfo.getTitle());
            descriptionText.setText(smallInfo.getDescriptions());
            fromText.setText(smallInfo.getFrom_text());
        } else {
            //改为不是请求电话，隐藏悬浮窗
            setVisibility(GONE);
            this.cancelCountDown();
            ApiFactory.getRegisteredApi().showToast(dialog.getBody());
        }
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            final int id = v.getId();
            if (callback == null) {
                return;
            }
            // Stopping the timer before dispatch keeps onFinish from also firing onReject with
            // timeout after the user has already chosen.
            cancelCountDown();

            if (id == R.id.iv_hangup) {
                //挂断
                setVisibility(GONE);
                callback.onReject(dialogData, "reject");
            } else if (id == R.id.iv_call_answer) {
                //应答
                setVisibility(GONE);
                callback.onAnswer(dialogData);
            }
        }
    };

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setCallBack(SmallDialogListener listener) {
        callback = listener;
    }

    /**
     * 启动定时关闭弹框
     */
    public void startCountDown() {
        if (countDownTimer == null) {
            // Worked example: a timeout of 30 gives a 30000 ms timer that ticks every second. A
            // negative timeout becomes 2, so the timer runs 2000 ms.
            int timeout = dialogData.getTimeout();
            if (timeout < 0) {
                timeout = 2;
            }
            countDownTimer = new CountDownTimer(timeout * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeText.setText(millisUntilFinished / 1000 + "s后未接将自动挂断");
                    // Writing back the remaining whole seconds means a timer built later, after
                    // cancelCountDown nulls this one, starts from what was left. For example,
                    // 12500 ms remaining stores 12.
                    dialogData.setTimeout((int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // With no callback the timer ends without resetting the timeout or hiding the
                    // card.
                    if (callback == null) {
                        return;
                    }
                    callback.onReject(dialogData, "timeout");
                    dialogData.setTimeout(0);
                    hide();
                }
            };
        } else {
            // An existing timer is cancelled and restarted with the duration it was built with,
            // not the updated timeout.
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    /**
     * 取消定时关闭弹框
     */
    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void hide() {
        cancelCountDown();
        setVisibility(GONE);
    }

    public interface SmallDialogListener {
        //拒绝或超时挂断
        void onReject(AgoraDialog dialogData, String result);

        //应答
        void onAnswer(AgoraDialog dialogData);
    }

}
