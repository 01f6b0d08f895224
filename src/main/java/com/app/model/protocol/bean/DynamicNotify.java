package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * Something another user did to one of the signed-in user's dynamics or comments: type "like",
 * "comment" or "reply" (content is the comment), by user_id/nickname, on dynamic_id (summary is
 * the start of its text); comment_id is the comment a reply answers to.
 */
public class DynamicNotify implements Serializable {
    /**
     * The ids are ints, so an id the payload leaves unset reads as 0, not null; check for 0 before
     * using comment_id or dynamic_id.
     */
    public String type;
    public int user_id;
    public String nickname;
    public String avatar_url;
    public int dynamic_id;
    public int comment_id;
    public String content;
    public String summary;
    public String created_at_text;

    public String getType() {
        return type;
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

    public int getDynamic_id() {
        return dynamic_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }
}
