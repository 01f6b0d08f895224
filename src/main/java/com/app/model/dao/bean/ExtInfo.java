package com.app.model.dao.bean;

import json.JsonUtil;

/**
 * Extra settings of a chat-list row, kept as JSON in its ext column: the family's level and level
 * icon, the family id, and do-not-disturb.
 */
public class ExtInfo {
    public int level;
    public String levelUrl;
    public int family_id;
    public boolean dontDisturb;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public boolean isDontDisturb() {
        return dontDisturb;
    }

    public void setDontDisturb(boolean dontDisturb) {
        this.dontDisturb = dontDisturb;
    }

    /**
     * ChatListDM keeps this text in its ext column and parses it back into ExtInfo with
     * JsonUtil.parseObject.
     */
    public String toJsonString() {
        return JsonUtil.toJSONString(this);
    }
}
