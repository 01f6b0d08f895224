/*
 * Shows one numbered microphone seat in a voice room and routes taps on it to the room's seat
 * logic. setup must run first: it inflates the seat layout, looks up the child views, resets the
 * seat to its empty look and hooks the root click. bindSeat fills an occupied seat (avatar,
 * microphone icon, nickname, avatar frame), and resetSeat returns it to the waiting state.
 * seatUser is the shared state: the click handler uses it to choose between the user callback and
 * the apply flow, and the microphone-wave callback uses it to choose which icon to show
 * afterwards.
 */
package com.module.voiceroom.views;

import com.opensource.svgaplayer.SVGACallback;


import com.app.dialog.ConfirmDialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.module.voiceroom.R;

import app.presenter.ImagePresenter;

import seat.SeatListener;

public class VoiceMicSeatView extends LinearLayout implements View.OnClickListener {


    public SVGAImageView waveView;
    public ImageView avatarImage;
    public TextView nicknameText;
    public TextView micNumText;
    /**
     * Seat number from setup; shown in micNumText, passed to applyMic and written into the apply
     * prompt.
     */
    public int micNum;
    public SVGAImageView avatarFrame;
    /**
     * Null means the seat is empty; only bindSeat sets it and only resetSeat clears it.
     */
    public SeatUser seatUser;
    public LinearLayout rootLayout;
    public VoiceRoomView.SeatCallback callBack;
    public SVGAImageView micStatusView;
    public SeatListener seatListener;

    public Context context;
    /**
     * Built on the first tap that needs it and then reused, so its prompt keeps the micNum it was
     * built with.
     */
    public ConfirmDialog applyDialog;
    public ImagePresenter imageLoader = null;

    public ConfirmDialog.Listener dialogCallback = new ConfirmDialog.Listener() {
        @Override
        public void onCancel(String tag) {
            if (applyDialog != null) {
                applyDialog.dismiss();
            }
        }

        @Override
        public void onConfirm(String tag, String content) {
            // The dialog is not dismissed here: its buttons close it themselves.
            seatListener.applyMic(micNum);
        }
    };
    /**
     * Blocks playSeatWave from restarting the speaking wave until the current one-loop run reports
     * onFinished.
     */
    public boolean waveRunning = false;

    public VoiceMicSeatView(Context context) {
        this(context, null);
    }

    public VoiceMicSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    /**
     * 播放麦克风状态动画
     */
    public void playMicStatusSvga(SeatUser seat) {
        if (null == seat) {
            return;
        }
        // A status wave already on screen is stopped first so the new one starts from its first
        // frame.
        if (micStatusView.getVisibility() == VISIBLE) {
            micStatusView.stopAnimation();
        }
        micStatusView.setCallback(micStatusCallback);
        micStatusView.setVisibility(VISIBLE);
        // A single loop makes onFinished fire, and micStatusCallback then puts back the static
        // open or closed icon.
        micStatusView.setLoops(1);
        micStatusView.playAsset("voiceroom_micstatus_wave.svga");
    }

    public void stopMicStatusSvga() {
        MLog.d("shizhe", "stopMicStatusSvga " + (seatUser == null));
        micStatusView.stopAnimation(true);
    }

    public SVGACallback micStatusCallback = new SVGACallback() {
        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {
            // The user may have left while the wave played, so an empty seat hides the icon
            // instead of showing a stale state.
            if (seatUser == null) {
                micStatusView.setVisibility(View.GONE);
            } else {
                // 如果麦上有用户默认才执行下面的操作
                micStatusView.stopAnimation();
                micStatusView.setVisibility(View.VISIBLE);
                // Status 1 shows the open-microphone icon; any other value, including 0, shows the
                // closed one.
                if (seatUser.getMic_status() == 1) {
                    micStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
                } else {
                    micStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
                }
            }
        }

        @Override
        public void onRepeat() {
        }

        @Override
        public void onStep(int frame, double percentage) {

        }
    };

    /**
     * 绑定显示数据
     */
    public void bindSeat(final SeatUser seat) {
        // A null seat changes nothing and keeps the previous user; call resetSeat to empty the
        // seat.
        if (null == seat) {
            return;
        }
        imageLoader.displayImageAsync(seat.getAvatar_url(), avatarImage);
        // Any status wave still playing is stopped so the static icon matches mic_status at once.
        micStatusView.stopAnimation();
        micStatusView.setVisibility(View.VISIBLE);
        if (seat.getMic_status() == 1) {
            micStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
        } else {
            micStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
        }
        if (!TextUtils.isEmpty(seat.getNickname())) {
            // The nickname is parsed as HTML, so markup in it is rendered and not shown as text.
            nicknameText.setText(Html.fromHtml(seat.getNickname()));
        } else {
            nicknameText.setText("");
        }
        AvatarFrameInfo avatarFrameInfo = seat.getAvatar_frame_info();
        // A frame shows only with a non-empty URL: isImage loads it as a still image, isSvga plays
        // it, and any other kind is stopped and hidden like a missing frame.
        if (null != avatarFrameInfo && !TextUtils.isEmpty(avatarFrameInfo.getSquare_tag_url())) {
            if (avatarFrameInfo.isImage()) {
                avatarFrame.setVisibility(View.VISIBLE);
                imageLoader.displayImageAsync(avatarFrameInfo.getSquare_tag_url(), avatarFrame);
            } else if (avatarFrameInfo.isSvga()) {
                avatarFrame.setVisibility(View.VISIBLE);
                avatarFrame.playUrl(avatarFrameInfo.getSquare_tag_url(), null);
            } else {
                avatarFrame.stopAnimation(true);
                avatarFrame.setVisibility(View.GONE);
            }
        } else {
            avatarFrame.stopAnimation(true);
            avatarFrame.setVisibility(View.GONE);
        }
        // Stored last, after the views are filled, so clicks and the wave callback see the new
        // user.
        seatUser = seat;
    }

    public void stopWaveFrame() {
        MLog.d("shizhe", "stopWaveFrame " + (seatUser == null));
        waveView.stopAnimation(true);
    }

    public int getMicNum() {
        return micNum;
    }

    public SeatUser getSeatUser() {
        return seatUser;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_voice_root) {
            // An occupied seat goes to the callback; without a callback the tap falls through to
            // the empty-seat flow.
            if (null != seatUser && null != callBack) {
                callBack.onSeatUserClick(seatListener.getRoomState(), seatUser);
                return;
            }
            FamilyVoiceRoomP info = (FamilyVoiceRoomP) seatListener.getRoomData();
            if (null == info) {
                return;
            }
            // Managers and the room owner take the seat directly, with no confirm dialog.
            if (info.isManager() || seatListener.isRoomOwner()) {
                seatListener.applyMic(micNum);
                return;
            }
            // A user already on a microphone gets onEmptySeatClick; without a callback they fall
            // through to the apply dialog.
            if (seatListener.isOnMic()) {
                if (null != callBack) {
                    callBack.onEmptySeatClick();
                    return;
                }
            }
            if (null == applyDialog) {
                applyDialog = new ConfirmDialog(RuntimeData.getInstance().getCurrentActivity(),
                        "是否要申请" + micNum + "号麦", "", dialogCallback);
            }
            applyDialog.setCancelText("取消");
            applyDialog.setConfirmText("确认");
            applyDialog.show();
        }
    }

    public void setup(int micNum, SeatListener seatListener) {
        this.micNum = micNum;
        this.seatListener = seatListener;
        imageLoader = new ImagePresenter(-1);
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_mic, this, true);
        // Weight 1 with MATCH_PARENT width is applied to the inflated child, so it fills this seat
        // view.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        setGravity(Gravity.CENTER);
        waveView = findViewById(R.id.svga_voice_wave);
        avatarImage = findViewById(R.id.iv_mic_avatar);
        avatarFrame = findViewById(R.id.iv_frame);
        micStatusView = findViewById(R.id.iv_mic_status);
        nicknameText = findViewById(R.id.tv_mic_nickname);
        micNumText = findViewById(R.id.tv_mic_num);
        rootLayout = findViewById(R.id.ll_voice_root);
        view.setLayoutParams(layoutParams);
        // Runs after the views are found and micNum is set, because it writes micNumText and
        // touches every child.
        resetSeat();
        bindRootClick();
    }

    public void setCallBack(VoiceRoomView.SeatCallback callBack) {
        this.callBack = callBack;
    }

    public final void bindRootClick() {
        rootLayout.setOnClickListener(this);
    }

    public void playSeatWave(SeatUser seat) {
        if (null == seat) {
            return;
        }
        // Ignores new speaking events while a wave is still running, so frequent events do not
        // restart it each time.
        if(waveRunning){
            return;
        }
        waveView.stopAnimation();
        waveView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                waveRunning = false;
            }
        });
        waveRunning = true;
        waveView.setVisibility(VISIBLE);
        waveView.setLoops(1);
        // Noble level 8 or above picks the noble asset; otherwise sex 1 picks the boy asset, and
        // any other value picks the girl asset.
        if (seat.getNoble_level() >= 8) {
            waveView.playAsset("voiceroom_seat_wave_noble_eight_side.svga");
        } else if (seat.getSex() == 1) {
            waveView.playAsset("voiceroom_seat_wave_boy.svga");
        } else {
            waveView.playAsset("voiceroom_seat_wave_girl.svga");
        }
    }

    /**
     * 重置现有座位状态
     */
    public void resetSeat() {
        MLog.d("shizhe", "resetSeatInfo ");
        avatarImage.setImageResource(R.mipmap.icon_voiceroom_seat);
        waveView.stopAnimation(true);
        avatarFrame.stopAnimation(true);
        waveView.setVisibility(GONE);
        avatarFrame.setVisibility(GONE);
        micStatusView.setVisibility(GONE);
        // The microphone icon is marked selected while hidden; bindSeat later sets its image.
        micStatusView.setSelected(true);
        nicknameText.setText("等待上麦");
        micNumText.setText(String.valueOf(micNum));
        seatUser = null;
    }
}
