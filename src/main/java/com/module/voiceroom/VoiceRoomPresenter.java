package com.module.voiceroom;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.VoiceRoom;

import java.util.List;

import api.ApiFactory;
import app.presenter.BasePresenter;
import app.room.listener.RoomEventListener;
import app.socket.AnalyticsManager;
import app.socket.StatusCallback;
import base.BaseView;

/**
 * A family voice room: entering it, its mic seats (taking one, leaving one, taking someone off),
 * and its air drop (state, receiving). The socket's room events for it (someone entered, the air
 * drop changed) and the answers go to the RoomEventListener.
 */
public class VoiceRoomPresenter extends BasePresenter implements StatusCallback {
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
        AnalyticsManager.getInstance().subscribeClass(VoiceRoomPresenter.class, "voice_room_enter", false, this);
        AnalyticsManager.getInstance().subscribeClass(VoiceRoomPresenter.class, "air_drop_activities", false, this);
        ApiFactory.getUserSettingsApi().enterRoom(roomId, "", new RequestDataCallback<VoiceRoom>(false, false, this) {
            @Override
            public void dataCallback(VoiceRoom obj) {
                if (!checkCallbackData(obj, true)) {
                    return;
                }
                if (obj.isSuccess()) {
                    loadRoom();
                    loadAirDrop();
                } else {
                    view.onErrorMessage(obj.getError_reason());
                }
            }
        });
    }

    public void loadRoom() {
        ApiFactory.getUserSettingsApi().getFamilyVoiceRoom(roomId, new RequestDataCallback<FamilyVoiceRoomP>(false, false, this) {
            @Override
            public void dataCallback(FamilyVoiceRoomP obj) {
                if (!checkCallbackData(obj, true)) {
                    return;
                }
                if (obj.isSuccess()) {
                    room = obj;
                    view.onFamilyVoiceRoomStart(obj);
                } else {
                    view.onErrorMessage(obj.getError_reason());
                }
            }
        });
    }

    public void applyMic(int seat) {
        ApiFactory.getUserSettingsApi().applyMic(roomId, seat, seatChange());
    }

    /** Takes whoever is on the seat off it (the viewer themselves, or by a manager). */
    public void removeFromSeat(int seat) {
        ApiFactory.getUserSettingsApi().removeFromSeat(roomId, seat, seatChange());
    }

    /** A seat change: its reason is shown, and when it worked the seats are loaded again. */
    private RequestDataCallback<BaseProtocol> seatChange() {
        return new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol obj) {
                if (!checkCallbackData(obj, true)) {
                    return;
                }
                view.onToastMessage(obj.getError_reason());
                if (obj.isSuccess()) {
                    loadRoom();
                }
            }
        };
    }

    public void loadAirDrop() {
        ApiFactory.getUserApi().fetchAirDropActivities(SCENE, String.valueOf(roomId), new RequestDataCallback<AirDropActivities>(false, false, this) {
            @Override
            public void dataCallback(AirDropActivities obj) {
                if (checkCallbackData(obj, false)) {
                    airDrop = obj;
                    view.onAirDropActivities(obj);
                }
            }
        });
    }

    public void receiveAirDrop() {
        if (airDrop == null) {
            return;
        }
        ApiFactory.getUserApi().fetchAirDrop(airDrop.getId(), new RequestDataCallback<AirDrop>(false, false, this) {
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
    public void onStatus(String type, List data) {
        for (Object item : data) {
            if ("voice_room_enter".equals(type) && item instanceof VoiceRoom) {
                view.onVoiceRoomEnter((VoiceRoom) item);
            } else if ("air_drop_activities".equals(type) && item instanceof AirDropActivities) {
                AirDropActivities activities = (AirDropActivities) item;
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
        AnalyticsManager.getInstance().unsubscribeClass(VoiceRoomPresenter.class);
    }
}
