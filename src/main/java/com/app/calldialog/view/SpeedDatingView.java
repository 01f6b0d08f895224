/*
 * Shows a speed-dating invite card from an AgoraDialog, with the other user on the left and the
 * current user on the right. It also shows a heart animation, an audio or video title and the
 * matching texts. bind first decides visibility from fr and the call flags. It then picks the
 * partner by comparing the receiver's id with the current user's id, and finally fills in avatars,
 * nicknames and texts.
 */
package com.app.calldialog.view;

import listener.ClickListener;

import api.ApiFactory;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.calldialog.R;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;

import app.presenter.ImagePresenter;

/**
 * 速配邀请展示控件
 */
public class SpeedDatingView extends RelativeLayout {

    public ImagePresenter imageLoader = null;
    public TextView titleText;
    public SVGAImageView heartView;
    public TextView matchText;
    public ImageView leftAvatar;
    public ImageView rightAvatar;
    public TextView leftNickname;
    public TextView rightNickname;
    public TextView tipText;

    public SpeedDatingListener callback = null;
    public User partnerUser;

    public SpeedDatingView(Context context) {
        this(context, null);
    }

    public SpeedDatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //点击监听未绑定到任何控件
        new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                v.getId();
                if (callback == null) {
                    return;
                }
            }
        };
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_speed_dating, this, true);

        imageLoader = new ImagePresenter(-1);

        titleText = view.findViewById(R.id.tv_speeddating_title);
        heartView = view.findViewById(R.id.svga_heart);
        matchText = view.findViewById(R.id.tv_match);
        leftAvatar = view.findViewById(R.id.iv_left_avatar);
        rightAvatar = view.findViewById(R.id.iv_right_avatar);
        leftNickname = view.findViewById(R.id.tv_left_nickname);
        rightNickname = view.findViewById(R.id.tv_right_nickname);
        tipText = view.findViewById(R.id.tv_speeddating_tip);
    }

    public void bind(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        // Order matters: fr equal to fast with isICall true is hidden even if isCall is also true.
        // fast with only isCall true shows the card. Any other fr hides the card and stops.
        if (TextUtils.equals(dialog.getFr(), "fast") && dialog.isICall()) {
            // This branch hides the card but does not return, so the views below are still filled.
            setVisibility(GONE);
        } else if (TextUtils.equals(dialog.getFr(), "fast") && dialog.isCall()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            return;
        }

        // If the current user is the receiver, the partner is the sender. In every other case,
        // including a null receiver, the partner is the receiver.
        User localUser = ApiFactory.getUserApi().fetchCurrentUser();
        AgoraDialog.MatchingInfo matchingInfo = dialog.getMatching_info();
        //判断相对哪一个用户
        if (dialog.getReceiver() != null && dialog.getReceiver().getId() == localUser.getId()) {
            partnerUser = dialog.getSender();
        } else {
            partnerUser = dialog.getReceiver();
        }
        // Stops before any image or text is set when either the partner or matching_info is
        // missing, leaving whatever the card showed before.
        if (partnerUser == null || matchingInfo == null) {
            return;
        }
        // The partner goes on the left and the current user on the right, each with a placeholder
        // chosen from that user's sex.
        imageLoader.displayImageWithPlaceholder(partnerUser.getAvatar_url(), leftAvatar
                , BaseUtil.getDefaultAvatar(partnerUser.getSex()));
        imageLoader.displayImageWithPlaceholder(localUser.getAvatar_url(), rightAvatar
                , BaseUtil.getDefaultAvatar(localUser.getSex()));

        leftNickname.setText(partnerUser.getNickname());
        rightNickname.setText(localUser.getNickname());
        heartView.playAsset("heart_speed_dating.svga");
        titleText.setText(getStringRes(dialog.isAudio() ? R.string.audio_invite : R.string.video_invite));
        tipText.setText(matchingInfo.getContent());
        matchText.setText(matchingInfo.getMatching_text());
    }

    public void setCallBack(SpeedDatingListener listener) {
        callback = listener;
    }

    public final String getStringRes(int resId) {
        return getContext().getString(resId);
    }

    public interface SpeedDatingListener {

    }

}
