package com.module.voiceroom;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.VoiceRoom;

import java.util.List;

import api.ApiFactory;
import app.presenter.BasePresenter;
import app.room.listener.RoomEventListener;
import app.rtc.AgoraEngineThread;
import app.rtc.ChannelConfig;
import app.rtc.RtcEventListener;
import app.socket.SocketClient;
import app.socket.StatusCallback;
import base.BaseView;
import manager.UserManager;

/**
 * A family voice room: entering it, its mic seats (taking one, leaving one, taking someone off),
 * and its air drop (state, receiving). The socket's room events for it (someone entered, the air
 * drop changed) and the answers go to the RoomEventListener. Inside, the viewer is in the room's RTC
 * channel, with the microphone open while on a seat whose mic is on; leaving the room leaves it.
 */
public class VoiceRoomPresenter extends BasePresenter implements StatusCallback {
    /**
     * The scene the air drop is fetched for and matched against. The room id serves as its id.
     */
    public static final String SCENE = "family";

    public final RoomEventListener view;
    public int roomId;
    /** The room as last loaded, null before. */
    public FamilyVoiceRoomP room;
    /** The air drop as last heard of, null before. */
    public AirDropActivities airDrop;

    public VoiceRoomPresenter(RoomEventListener view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Follows the room's events, enters the room, then loads its seats and its air drop.
     */
    public void enterRoom(int roomId) {
        this.roomId = roomId;
        // Subscribed before the enter request, so events that come while it runs are already
        // heard.
        SocketClient.getInstance().subscribeClass(VoiceRoomPresenter.class, "voice_room_enter", false, this);
        SocketClient.getInstance().subscribeClass(VoiceRoomPresenter.class, "air_drop_activities", false, this);
        ApiFactory.getRoomApi().enterRoom(roomId, "", new RequestDataCallback<VoiceRoom>(false, false, this) {
            @Override
            public void dataCallback(VoiceRoom obj) {
                if (!checkCallbackData(obj, true)) {
                    return;
                }
                if (obj.isSuccess()) {
                    // Seats and the air drop are loaded only after the server accepted the entry.
                    loadRoom();
                    loadAirDrop();
                } else {
                    view.onErrorMessage(obj.getError_reason());
                }
            }
        });
    }

    public void loadRoom() {
        ApiFactory.getRoomApi().getFamilyVoiceRoom(roomId, new RequestDataCallback<FamilyVoiceRoomP>(false, false, this) {
            @Override
            public void dataCallback(FamilyVoiceRoomP obj) {
                if (!checkCallbackData(obj, true)) {
                    return;
                }
                if (obj.isSuccess()) {
                    // Stored before the view hears of it, because the view's seat binding and
                    // joinChannel read this field.
                    room = obj;
                    view.onFamilyVoiceRoomStart(obj);
                } else {
                    view.onErrorMessage(obj.getError_reason());
                }
            }
        });
    }

    /**
     * Joins the room's RTC channel through the app's engine (a channel already joined stays), its
     * speakers' volumes going to listener, and opens or closes the microphone by the viewer's seat.
     */
    public void joinChannel(RtcEventListener listener) {
        // Does nothing before the room is loaded or when the room has no channel.
        if (room == null || TextUtils.isEmpty(room.getChannel_no())) {
            return;
        }
        AgoraEngineThread engine = UserManager.getInstance().getEngine();
        // Keyed by this class, the same key onDestroy removes it by.
        engine.putEventListener(VoiceRoomPresenter.class, listener);
        ChannelConfig config = new ChannelConfig();
        config.channelName = room.getChannel_no();
        config.token = room.getToken();
        // The viewer's own user id. The view maps the engine's uid 0 back to it.
        config.uid = RuntimeData.getInstance().getUser().getId();
        engine.joinChannel(config);
        // mic_num is the viewer's seat counted from 1, or 0 when off the seats. For example,
        // mic_num 3 is seats[2].
        SeatUser seat = room.getMic_num() > 0 ? room.getSeats().get(room.getMic_num() - 1) : null;
        // Muted unless the viewer is on a seat whose mic_status is 1. This runs again after every
        // reload, so the mute follows seat changes.
        engine.muteLocalAudio(seat == null || seat.getMic_status() != 1);
    }

    public void applyMic(int seat) {
        ApiFactory.getRoomApi().applyMic(roomId, seat, seatChange());
    }

    /** Takes whoever is on the seat off it (the viewer themselves, or by a manager). */
    public void removeFromSeat(int seat) {
        ApiFactory.getRoomApi().removeFromSeat(roomId, seat, seatChange());
    }

    /** A seat change: its reason is shown, and when it worked the seats are loaded again. */
    private RequestDataCallback<BaseProtocol> seatChange() {
        return new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol obj) {
                if (!checkCallbackData(obj, true)) {
                    return;
                }
                // The reason is shown whether or not the change worked.
                view.onToastMessage(obj.getError_reason());
                if (obj.isSuccess()) {
                    // The reload rebinds the seats and runs joinChannel again, which updates the
                    // mute.
                    loadRoom();
                }
            }
        };
    }

    public void loadAirDrop() {
        ApiFactory.getUserApi().fetchAirDropActivities(SCENE, String.valueOf(roomId), new RequestDataCallback<AirDropActivities>(false, false, this) {
            @Override
            public void dataCallback(AirDropActivities obj) {
                // Kept only for an answer that passes the check; otherwise the last air drop
                // stays.
                if (checkCallbackData(obj, false)) {
                    airDrop = obj;
                    view.onAirDropActivities(obj);
                }
            }
        });
    }

    public void receiveAirDrop() {
        // There is nothing to receive before an air drop has been heard of.
        if (airDrop == null) {
            return;
        }
        ApiFactory.getUserApi().receiveAirDrop(airDrop.getId(), new RequestDataCallback<AirDrop>(false, false, this) {
            @Override
            public void dataCallback(AirDrop obj) {
                if (checkCallbackData(obj, true)) {
                    view.onAirDrop(obj);
                }
            }
        });
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onMessages(String type, List data) {
        // Items are checked for both the event type and their class, so anything else in the list
        // is skipped.
        for (Object item : data) {
            if ("voice_room_enter".equals(type) && item instanceof VoiceRoom) {
                view.onVoiceRoomEnter((VoiceRoom) item);
            } else if ("air_drop_activities".equals(type) && item instanceof AirDropActivities) {
                AirDropActivities activities = (AirDropActivities) item;
                // Only this room's family air drop counts; others on the same socket are ignored.
                // Ids are compared as text.
                if (SCENE.equals(activities.getScene()) && String.valueOf(roomId).equals(activities.getId())) {
                    airDrop = activities;
                    view.onAirDropActivities(activities);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both room events at once, since both were subscribed under this class.
        SocketClient.getInstance().unsubscribeClass(VoiceRoomPresenter.class);
        AgoraEngineThread engine = UserManager.getInstance().engine;
        // The channel is left only when one could have been joined: a loaded room with a channel.
        if (engine != null && room != null && !TextUtils.isEmpty(room.getChannel_no())) {
            engine.removeEventListener(VoiceRoomPresenter.class);
            engine.leaveChannel();
        }
    }
}
