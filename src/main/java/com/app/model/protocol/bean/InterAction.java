package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * An interaction the server pushes (a dialog to show, a level-up); type fortune_upgrade_popup is a
 * fortune level-up.
 */
public class InterAction extends BaseProtocol {
    public String type;
    public String title;
    public String content;
    public String describe;
    /**
     * upgrade_info holds the level-up details, read when isFortuneUpgradePopup is true.
     */
    public LevelUpgradeInfo upgrade_info;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescribe() {
        return describe;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    /**
     * Exact, case-sensitive match; a null type gives false.
     */
    public boolean isFortuneUpgradePopup() {
        return "fortune_upgrade_popup".equals(type);
    }
}
