/*
 * Holds one family with its level, status and voice room, plus a red packet id that has both
 * getter and setter. The role string drives three checks, and isInFamily builds on the other two,
 * so a role value those three tests do not name counts as outside the family.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A family (guild). role is the current user's place in it: patriarch, elder or member.
 * redPacketId is the red packet to open on entering.
 */
public class Family extends BaseProtocol {
    public int id;
    public String name;
    public String avatar_url;
    public String role;
    public Level level_info;
    public int status;
    public int visitor_pattern_status;
    public int voice_room_id;
    public VoiceRoom voice_room;
    public String redPacketId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public int getStatus() {
        return status;
    }

    public void setVisitor_pattern_status(int visitor_pattern_status) {
        this.visitor_pattern_status = visitor_pattern_status;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public VoiceRoom getVoice_room() {
        return voice_room;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    /**
     * Calling equals on the constant means a null role gives false instead of throwing.
     */
    public boolean isPatriarch() {
        return "patriarch".equals(role);
    }

    public boolean isElder() {
        return "elder".equals(role);
    }

    /**
     * Example: role "member" fails isPatriarch and isElder but matches the third test, giving
     * true; a null role or any other string gives false.
     */
    public boolean isInFamily() {
        return isPatriarch() || isElder() || "member".equals(role);
    }
}
