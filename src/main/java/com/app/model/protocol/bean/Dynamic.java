/*
 * Holds one dynamic with its author, text, media and counters. Setters exist only for is_like,
 * like_num and comment_num, so the like state and the two counts are the only parts changed in
 * place through accessors; the rest is read through getters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * A dynamic (feed) with its author, like and comment counts; comment_length is the longest
 * comment allowed.
 */
public class Dynamic extends BaseProtocol {
    public int id;
    public User user;
    public String content;
    /**
     * Kept as text, so any arithmetic on it, such as adding one for a new like, has to parse it
     * first and handle a value that is not a number.
     */
    public String like_num;
    public boolean is_like;
    public String comment_num;
    /**
     * Not enforced by this class; it is only read through getComment_length.
     */
    public int comment_length;
    /** Addresses of the pictures, and of the voice note with its length in seconds. */
    public List<String> images;
    public String audio_url;
    public int audio_duration;
    /**
     * Already formatted for display, so no raw time value is kept here for sorting or
     * reformatting.
     */
    public String created_at_text;

    public int getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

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
