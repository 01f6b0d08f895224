package com.app.model.protocol;

import com.app.model.protocol.bean.Room;
import java.util.List;

/**
 * The live rooms to enter; fromClientUrl when an app:// link asked for them.
 */
public class LiveRoomP extends BaseProtocol {
    /**
     * Only setters are declared here; readers use the public fields directly, since no getters
     * exist.
     */
    public boolean fromClientUrl;
    public List<Room> rooms;
    public String redPacketId;

    public void setFromClientUrl(boolean fromClientUrl) {
        this.fromClientUrl = fromClientUrl;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
