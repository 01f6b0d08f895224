package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A medal change pushed over the socket.
 */
public class MedalWS implements Serializable {
    /**
     * Uses the same LevelUpgradeInfo shape that InterAction carries.
     */
    public LevelUpgradeInfo upgrade_info;

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }
}
