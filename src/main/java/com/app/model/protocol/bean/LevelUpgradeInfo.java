/*
 * Bundles what a level-up announcement shows: the embedded Level, the user's name and avatar,
 * background and text images, colours, the score-gap and rank texts, and a link. InterAction and
 * MedalWS both carry it as upgrade_info.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A level-up to announce: the new level, its pictures and colours, the ranks, and client_url to
 * the room (room_id) it links to.
 */
public class LevelUpgradeInfo implements Serializable {
    public Level level_info;
    public String name;
    public String avatar_url;
    public String bg_url;
    public String fonts_color;
    /**
     * The level colours come as a list of strings, unlike the single fonts_color string.
     */
    public List<String> level_color;
    public String text_url;
    public String level_text_url;
    public String describe;
    public String differ_score_text;
    public String day_rank;
    public String total_rank;
    /**
     * name, text_url, level_text_url, describe, client_url and room_id have no getters and are
     * read as public fields.
     */
    public String client_url;
    public String room_id;

    public Level getLevel_info() {
        return level_info;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getFonts_color() {
        return fonts_color;
    }

    public List<String> getLevel_color() {
        return level_color;
    }

    public String getDiffer_score_text() {
        return differ_score_text;
    }

    public String getDay_rank() {
        return day_rank;
    }

    public String getTotal_rank() {
        return total_rank;
    }
}
