/*
 * Describes a banner the server pushes: its style, sender, title, body, avatar and noble icon,
 * real-person status, button text, the URL a click opens, and how long it stays. The three style
 * checks let a caller branch on the style string.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * An in-app message banner. chat_list_show when it is a chat message (from sender_id); duration
 * in seconds.
 */
public class Notify implements Serializable {
    public String style;
    public int sender_id;
    public boolean chat_list_show;
    public String title;
    public String content;
    public String avatar_url;
    public String noble_icon;
    public int real_person_status;
    public String button_content;
    public String click_url;
    public int duration;

    public int getSender_id() {
        return sender_id;
    }

    public boolean isChat_list_show() {
        return chat_list_show;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getNoble_icon() {
        return noble_icon;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public String getButton_content() {
        return button_content;
    }

    public String getClick_url() {
        return click_url;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Each style check compares a literal against style, so a null or unknown style makes all
     * three false, and at most one can be true.
     */
    public boolean isNormalStyleOne() {
        return "normal_one".equals(style);
    }

    public boolean isNormalStyleTwo() {
        return "normal_two".equals(style);
    }

    public boolean isThrowBall() {
        return "throw_ball".equals(style);
    }
}
