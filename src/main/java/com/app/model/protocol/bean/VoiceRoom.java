package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.io.Serializable;

/**
 * A voice room entry: who entered (with noble level, mount and entry animation), or what action
 * happened. inside_voice_room is set when the current user is inside the room.
 */
public class VoiceRoom extends BaseProtocol {
    public String action;
    public String nickname;
    public String avatar_url;
    public String content;
    /**
     * An int, so it reads 0 whenever it was never set; there is no separate unset state.
     */
    public int noble_level;
    public String noble_icon_url;
    public String nameplate_url;
    public String enter_svga_url;
    /**
     * Null when no fortune level was set; the getter passes that null on.
     */
    public Level fortune_level_info;
    public MountInfo mount_info;
    /**
     * Read through isInsideVoiceRoom, not a getter named after the field; false unless set.
     */
    public boolean inside_voice_room;

    public String getAction() {
        return action;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getContent() {
        return content;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public MountInfo getMount_info() {
        return mount_info;
    }

    public boolean isInsideVoiceRoom() {
        return inside_voice_room;
    }

    /**
     * The mount a user rides in with: its picture and full-screen animation.
     */
    public static class MountInfo implements Serializable {
        public String image_url;
        public String full_svga_url;

        public String getImage_url() {
            return image_url;
        }

        public String getFull_svga_url() {
            return full_svga_url;
        }
    }
}
