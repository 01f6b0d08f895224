package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * A family voice room; is_manager when the current user manages it, is_owner when they own it.
 * seats holds mic seats 1..n in order (null for an empty one); mic_num is the viewer's seat, 0
 * when they are not on a mic. channel_no and token are the room's RTC channel and the viewer's
 * token for it.
 */
public class FamilyVoiceRoomP extends BaseProtocol {
    public boolean is_manager;
    public boolean is_owner;
    /**
     * mic_num 0 means the viewer is off mic, so it cannot index seats directly.
     */
    public int mic_num;
    /**
     * Index 0 is seat 1, so seat n is seats.get(n - 1), e.g. seat 3 is at index 2. A null entry is
     * an empty seat.
     */
    public List<SeatUser> seats;
    public String channel_no;
    public String token;

    public boolean isManager() {
        return is_manager;
    }

    public boolean isOwner() {
        return is_owner;
    }

    public int getMic_num() {
        return mic_num;
    }

    public List<SeatUser> getSeats() {
        return seats;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public String getToken() {
        return token;
    }
}
