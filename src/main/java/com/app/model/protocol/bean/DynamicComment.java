/*
 * Holds one comment under a dynamic, with its author's id, nickname and avatar copied into the
 * comment itself instead of a nested User. Every field is read through a getter, and none has a
 * setter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class DynamicComment extends BaseProtocol {
    public int id;
    public int user_id;
    public String nickname;
    public String avatar_url;
    public String content;
    /** The nickname of the commenter this comment replies to, when it is a reply. */
    public String reply_nickname;
    /**
     * Preformatted display text, not a timestamp.
     */
    public String created_at_text;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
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

    public String getReply_nickname() {
        return reply_nickname;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }
}
