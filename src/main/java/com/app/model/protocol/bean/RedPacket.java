package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A red packet. type is system_redpacket, user_redpacket or send_redpacket (one the user is about to
 * send); from is where it belongs: family, group, live or chat. id is the code it is opened by;
 * sender (none for the system's) and content are what its dialog shows.
 */
public class RedPacket extends BaseProtocol {
    public String id;
    public String type;
    public String from;
    /**
     * user_id is a String here, unlike the int ids in User.
     */
    public String user_id;
    public User sender;
    public String content;

    public RedPacket() {
    }

    /**
     * Builds a packet locally; id, sender and content stay null.
     */
    public RedPacket(String type, String from, String user_id) {
        this.type = type;
        this.from = from;
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    /** Who sent it and what it says. */
    public String getText() {
        // Safe on null sender or content. With nickname "A" and content "Hi" it gives "A：Hi",
        // using a full-width colon. With no sender it gives just the content.
        return (sender == null ? "" : sender.getNickname() + "：") + (content == null ? "" : content);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isSystemRedPacket() {
        return "system_redpacket".equals(type);
    }

    public boolean isUserRedPacket() {
        return "user_redpacket".equals(type);
    }

    public boolean isSendRedPacket() {
        return "send_redpacket".equals(type);
    }

    public boolean isFromFamily() {
        return "family".equals(from);
    }

    public boolean isFromGroup() {
        return "group".equals(from);
    }

    public boolean isFromLive() {
        return "live".equals(from);
    }

    public boolean isFromChat() {
        return "chat".equals(from);
    }
}
