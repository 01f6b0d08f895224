/*
 * The content of the family voice room screen. It gets the Family as its parameter and builds one
 * seat view per seat the room reports. VoiceRoomPresenter does the requests and socket events and
 * calls back through the RoomEventListener methods, which rebind the seats, join the RTC channel,
 * queue entry banners and drive the air drop view. Seat taps come back through SeatListener and
 * SeatCallback and become apply or remove requests. Speaker volumes from the engine make the
 * matching seats wave. Many of the room events are left empty here.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.module.voiceroom.R;
import com.module.voiceroom.VoiceRoomPresenter;

import java.util.ArrayList;
import java.util.List;

import app.presenter.BasePresenter;
import app.room.listener.RoomEventListener;
import app.rtc.EventDispatcher;
import app.rtc.RtcEventListener;
import app.rtc.StatusExtra;
import seat.SeatListener;
import t.fasdf.dasd.asd.adfsfasdf.airdropview.AirDropView;

/**
 * The family voice room screen's content (opened with the Family): its mic seats, the banners of
 * who enters, and its air drop. It is the seats' host: a tap on a seat applies for it, or acts on
 * whoever sits there; the seat of whoever speaks in the room's RTC channel waves.
 */
public class VoiceRoomView extends BaseWidget implements SeatListener, RoomEventListener, AirDropView.AirDropCallback, RtcEventListener {

    /** What a tap on a seat asks of its host beyond taking the seat. */
    public interface SeatCallback {
        /**
         * roomState is the value from getRoomState: 2 for the owner, 1 for a manager, 0 otherwise.
         */
        void onSeatUserClick(int roomState, SeatUser seatUser);

        void onEmptySeatClick();
    }

    /**
     * Other methods use this field directly, so they depend on getPresenter having created it.
     */
    public VoiceRoomPresenter presenter;
    /**
     * The view at index i stands for mic number i + 1.
     */
    public final List<VoiceMicSeatView> seatViews = new ArrayList<>();
    public LinearLayout topSeats;
    public LinearLayout bottomSeats;
    public VoiceRoomVipChatView vipChatView;
    public AirDropView airDropView;
    /**
     * The last seat confirmation opened, kept so onDestroy can dismiss it.
     */
    public ConfirmDialog seatDialog;

    public VoiceRoomView(Context context) {
        super(context);
    }

    public VoiceRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on first use with this view as its listener.
        if (presenter == null) {
            presenter = new VoiceRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_voice_room);
        topSeats = findViewById(R.id.ll_voice_seats_top);
        bottomSeats = findViewById(R.id.ll_voice_seats_bottom);
        vipChatView = findViewById(R.id.view_vip_chat);
        airDropView = findViewById(R.id.view_air_drop);
    }

    @Override
    public void addViewAction() {
        // This view receives the air drop view's countdown, receive and confirm callbacks.
        airDropView.setCallback(this);
        // The air-drop view has no click of its own: a tap on it asks to receive.
        airDropView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                airDropView.handleReceive();
            }
        });
    }

    @Override
    public void onAfterCreate() {
        Object param = getParam();
        // Without a Family parameter the screen closes and no room is entered.
        if (!(param instanceof Family)) {
            finish();
            return;
        }
        int familyId = ((Family) param).getId();
        airDropView.setScene(VoiceRoomPresenter.SCENE);
        // The scene and the family id as text form the same pair that the presenter matches socket
        // air drop updates against.
        airDropView.setId(String.valueOf(familyId));
        // The presenter field is used here, so getPresenter must have run before this point.
        presenter.enterRoom(familyId);
    }

    @Override
    public void onDestroy() {
        // The air drop view and any open confirmation are closed before the base class tears down.
        airDropView.release();
        if (seatDialog != null) {
            seatDialog.dismiss();
        }
        super.onDestroy();
    }

    /** Shows the room's seats, made once as the first answer counts them, four to a row. */
    public void bindSeats(FamilyVoiceRoomP room) {
        // A null seat list is treated as empty, and then every existing seat view is reset.
        List<SeatUser> seats = room.getSeats() == null ? new ArrayList<SeatUser>() : room.getSeats();
        // Seat views are only ever added. If a later answer has fewer seats, the extra views are
        // reset rather than removed.
        while (seatViews.size() < seats.size()) {
            VoiceMicSeatView seatView = new VoiceMicSeatView(getContext());
            (seatViews.size() < 4 ? topSeats : bottomSeats).addView(seatView);
            // Mic numbers are 1-based. The count before this add plus 1 makes the first view mic
            // 1.
            seatView.setup(seatViews.size() + 1, this);
            seatView.setCallBack(seatCallback);
            seatViews.add(seatView);
        }
        // For example, with 8 views and a later answer of 6 seats, views 1–6 are bound and views 7
        // and 8 are emptied.
        for (int i = 0; i < seatViews.size(); i++) {
            SeatUser seat = i < seats.size() ? seats.get(i) : null;
            if (seat == null) {
                seatViews.get(i).resetSeat();
            } else {
                seatViews.get(i).bindSeat(seat);
            }
        }
    }

    public SeatCallback seatCallback = new SeatCallback() {
        @Override
        public void onSeatUserClick(int roomState, SeatUser seatUser) {
            int micNum = 0;
            // Views are matched by the identity of the SeatUser object. When no view holds it,
            // micNum stays 0 and the tap does nothing.
            for (VoiceMicSeatView seatView : seatViews) {
                if (seatView.getSeatUser() == seatUser) {
                    micNum = seatView.getMicNum();
                }
            }
            // The viewer may leave their own seat; the owner and managers may take others off.
            String content;
            // getMic_num is the viewer's own seat number and is 0 when the viewer is off mic. If
            // the viewer sits on mic 3 and taps seat 3, the dialog asks them to leave it.
            if (micNum > 0 && micNum == presenter.room.getMic_num()) {
                content = "确定下麦吗？";
            } else if (micNum > 0 && roomState > 0) {
                // The nickname is passed through Html.fromHtml and joined into the text.
                content = "确定让" + Html.fromHtml(seatUser.getNickname() == null ? "" : seatUser.getNickname()) + "下麦吗？";
            } else {
                return;
            }
            // A final copy lets the dialog's listener use the seat number.
            final int seat = micNum;
            // Each tap makes a new dialog and replaces the stored reference.
            seatDialog = new ConfirmDialog(getContext(), content, "seat", new ConfirmDialog.Listener() {
                @Override
                public void onConfirm(String tag, String text) {
                    // The presenter shows the answer's reason and reloads the seats when the
                    // removal worked.
                    presenter.removeFromSeat(seat);
                }

                @Override
                public void onCancel(String tag) {
                }
            });
            seatDialog.show();
        }

        @Override
        public void onEmptySeatClick() {
            showToast("你已在麦上，请先下麦");
        }
    };

    @Override
    public void applyMic(int micNum) {
        // A tap on a free seat is sent here as a request for that mic number.
        presenter.applyMic(micNum);
    }

    @Override
    public int getRoomState() {
        FamilyVoiceRoomP room = presenter.room;
        // The owner check comes first: an owner gives 2, a manager 1, anyone else 0. Before the
        // room loads, the result is 0.
        return room == null ? 0 : room.isOwner() ? 2 : room.isManager() ? 1 : 0;
    }

    @Override
    public Object getRoomData() {
        return presenter.room;
    }

    @Override
    public boolean isRoomOwner() {
        return presenter.room != null && presenter.room.isOwner();
    }

    @Override
    public boolean isOnMic() {
        return presenter.room != null && presenter.room.getMic_num() > 0;
    }

    @Override
    public void onFamilyVoiceRoomStart(FamilyVoiceRoomP familyVoiceRoomP) {
        // Each room load rebinds the seats and calls joinChannel again, which also sets the
        // microphone again from the viewer's current seat.
        bindSeats(familyVoiceRoomP);
        presenter.joinChannel(this);
    }

    /** A speaker's volume in the room's channel (uid 0: the viewer), from the engine: their seat waves. */
    @Override
    public void agoraStatus(int what, int statusCode, String statusMsg) {
        // Only speaker-volume events count, and only when the volume carried in statusMsg is above
        // 0.
        if (what != EventDispatcher.SPEAKER_VOLUME || Integer.parseInt(statusMsg) <= 0) {
            return;
        }
        final int uid = statusCode == 0 ? RuntimeData.getInstance().getUser().getId() : statusCode;
        // The engine's callback is moved to the UI thread through post before any seat view is
        // touched.
        post(new Runnable() {
            @Override
            public void run() {
                for (VoiceMicSeatView seatView : seatViews) {
                    SeatUser seat = seatView.getSeatUser();
                    // Every seat whose user id matches the speaker waves.
                    if (seat != null && seat.getId() == uid) {
                        seatView.playSeatWave(seat);
                        seatView.playMicStatusSvga(seat);
                    }
                }
            }
        });
    }

    @Override
    public void agoraStatus(int what, int statusCode, String statusMsg, StatusExtra extra) {
    }

    @Override
    public void onVoiceRoomEnter(VoiceRoom room) {
        // The entry of each new user is queued on the VIP chat view for its banner.
        vipChatView.enqueueRoom(room);
    }

    @Override
    public void onAirDropActivities(AirDropActivities activities) {
        // The same activities are both stored by and applied to the air drop view.
        airDropView.setActivities(activities);
        airDropView.updateActivities(activities);
    }

    @Override
    public void onAirDrop(AirDrop airDrop) {
        airDropView.showResult(airDrop);
    }

    @Override
    public void onErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void onToastMessage(String message) {
        showToast(message);
    }

    @Override
    public void onCountdownRequired(AirDropActivities airDropActivities) {
        airDropView.showCountDown(airDropActivities);
    }

    /** The air drop can be received now: the receive dialog opens. */
    @Override
    public void onReceive(String scene, String id, String level) {
        airDropView.handleReceive();
    }

    @Override
    public void onCountdownEnd() {
        // When the countdown ends, the air drop state is fetched again from the server.
        presenter.loadAirDrop();
    }

    @Override
    public void onDialogConfirm() {
        // After confirmation the presenter sends the receive request, and its result comes back
        // through onAirDrop.
        presenter.receiveAirDrop();
    }

    // The room events below are not shown by this screen.

    @Override
    public void onRoomClosed() {
    }

    @Override
    public void onUserInfo(User userInfo) {
    }

    @Override
    public void onVoiceRoomUpdate(VoiceRoom room) {
    }

    @Override
    public void onVoiceRoomLeave(VoiceRoom room) {
    }

    @Override
    public void onBarrageMessage(BarrageMessage message) {
    }

    @Override
    public void onRoomChat(RoomChat roomChat) {
    }

    @Override
    public void onChatHistory(List<RoomChat> chatList) {
    }

    @Override
    public void onUserRemoved(User user) {
    }

    @Override
    public void onMuteChanged(boolean mute) {
    }

    @Override
    public void onRedPacket(RedPacket redPacket) {
    }

    @Override
    public void onGiftReceived(Gift gift) {
    }

    @Override
    public void onRoomRank(RoomRank rank) {
    }

    @Override
    public void onMemberGroup(MemberGroup member) {
    }

    @Override
    public void onFamilyInfo(Family family) {
    }

    @Override
    public void onBannerList(List<Banner> list) {
    }

    @Override
    public void onFamilyVoiceRoomStop(FamilyVoiceRoomP familyVoiceRoomP) {
    }

    @Override
    public void onInviteShare(InviteShare inviteShare) {
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public void onNoticeMessage(String message) {
    }

    @Override
    public void onAgoraDialog(FamilyVoiceRoomP familyVoiceRoomP, AgoraDialog agoraDialog) {
    }
}
