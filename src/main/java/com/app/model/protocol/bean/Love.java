/*
 * Describes one pair on a ranking as two mirrored sides, left and right. Each side has a user id,
 * nickname, avatar URL and sex code, and the pair shares one rank value text.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A couple on the love ranking.
 */
public class Love implements Serializable {
    public int left_user_id;
    public String left_nickname;
    public String left_avatar;
    public int left_sex;
    public int right_user_id;
    public String right_nickname;
    public String right_avatar;
    public int right_sex;
    /**
     * The ranking value arrives as text, not a number, so nothing here sorts or compares pairs by
     * it.
     */
    public String rank_value_text;

    public int getLeft_user_id() {
        return left_user_id;
    }

    public String getLeft_nickname() {
        return left_nickname;
    }

    public String getLeft_avatar() {
        return left_avatar;
    }

    public int getLeft_sex() {
        return left_sex;
    }

    public int getRight_user_id() {
        return right_user_id;
    }

    public String getRight_nickname() {
        return right_nickname;
    }

    public String getRight_avatar() {
        return right_avatar;
    }

    public int getRight_sex() {
        return right_sex;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }
}
