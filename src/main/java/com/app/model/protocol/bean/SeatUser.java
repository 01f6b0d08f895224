package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * The user on a voice-room seat (id is the user's, and their uid in the room's RTC channel);
 * mic_status 1 when the mic is on.
 */
public class SeatUser implements Serializable {
    /**
     * id is also the user's uid in the RTC channel, so it must match the uid the seat joined with.
     */
    public int id;
    public String nickname;
    public String avatar_url;
    public int sex;
    public int noble_level;
    /**
     * Only 1 means the mic is on.
     */
    public int mic_status;
    public AvatarFrameInfo avatar_frame_info;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public int getMic_status() {
        return mic_status;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }
}
