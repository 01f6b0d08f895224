/*
 * Pairs a numeric level with the URL of its icon; User and LevelUpgradeInfo embed it.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Level implements Serializable {
    public int level;
    public String level_icon_url;

    public int getLevel() {
        return level;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }
}
