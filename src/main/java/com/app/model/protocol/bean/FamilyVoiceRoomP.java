package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A family voice room; is_manager when the current user manages it.
 */
public class FamilyVoiceRoomP extends BaseProtocol {
    public boolean is_manager;

    public boolean isManager() {
        return is_manager;
    }
}
