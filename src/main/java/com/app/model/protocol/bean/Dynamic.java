package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A dynamic (feed) with its author, like and comment counts; comment_length is the longest
 * comment allowed.
 */
public class Dynamic extends BaseProtocol {
    public User user;
    public String content;
    public String like_num;
    public boolean is_like;
    public String comment_num;
    public int comment_length;

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public String getComment_num() {
        return comment_num;
    }

    public int getComment_length() {
        return comment_length;
    }
}
