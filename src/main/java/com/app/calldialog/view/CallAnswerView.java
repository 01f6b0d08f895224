/*
 * Shows a hang-up button and an answer button whose icon and visibility come from an AgoraDialog,
 * and forwards their clicks to a CallAnswerListener. bind first picks the audio or video answer
 * icon, then decides which buttons show from isCall, isICall, fr and id. Callers can later use
 * isAnswerShowing to check the answer button and hideAnswer to drop it without rebinding.
 */
package com.app.calldialog.view;

import listener.ClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.calldialog.R;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.svga.SVGAImageView;

/**
 * 广播一对一呼叫应答控件
 */
public class CallAnswerView extends RelativeLayout {

    public ImageView hangUpView;
    public SVGAImageView answerView;

    public CallAnswerListener callback = null;

    public CallAnswerView(Context context) {
        this(context, null);
    }

    public CallAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // Inflates with attachToRoot set to true, so the returned view is this RelativeLayout and
        // the ids are found among its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_call_answer, this, true);

        hangUpView = view.findViewById(R.id.iv_hang_up);
        answerView = view.findViewById(R.id.svga_answer);

        hangUpView.setOnClickListener(clickListener);
        answerView.setOnClickListener(clickListener);
    }

    public void bind(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.isAudio()) {
            answerView.setImageResource(R.mipmap.icon_call_answer_audio);
        } else {
            answerView.setImageResource(R.mipmap.icon_call_answer_video);
        }
        // Worked cases: isCall with isICall false shows both buttons. isCall and isICall with fr
        // equal to opposite also shows both. isCall and isICall with any other fr falls to the
        // next branch and shows only hang-up.
        if (dialog.isCall() && (!dialog.isICall() || TextUtils.equals(dialog.getFr(), "opposite"))) {
            //显示挂断按钮和应答按钮
            hangUpView.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.VISIBLE);
        } else if (dialog.isCall() && dialog.isICall()) {
            //显示挂断按钮， 隐藏应答按钮
            hangUpView.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.GONE);
        } else {
            // When isCall is false, hang-up stays visible only if the id is empty and isICall is
            // true. Every other case hides both buttons.
            if (TextUtils.isEmpty(dialog.getId()) && dialog.isICall()) {
                //显示挂断按钮， 隐藏应答按钮
                hangUpView.setVisibility(View.VISIBLE);
                answerView.setVisibility(View.GONE);
            } else {
                //隐藏挂断按钮和应答按钮
                hangUpView.setVisibility(View.GONE);
                answerView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isAnswerShowing() {
        if (answerView == null) {
            return false;
        }
        return answerView.getVisibility() == View.VISIBLE;
    }

    public void hideAnswer() {
        if (answerView != null) {
            answerView.setVisibility(GONE);
        }
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            final int id = v.getId();
            // Clicks that arrive before setCallBack, or after it was given null, are ignored.
            if (callback == null) {
                return;
            }

            if (id == R.id.iv_hang_up) {
                //挂断
                callback.onHangUp();
            } else if (id == R.id.svga_answer) {
                //应答
                callback.onAnswer();
            }
        }
    };

    public void setCallBack(CallAnswerListener listener) {
        callback = listener;
    }

    public interface CallAnswerListener {
        //挂断
        void onHangUp();

        //点击应答
        void onAnswer();
    }

}
