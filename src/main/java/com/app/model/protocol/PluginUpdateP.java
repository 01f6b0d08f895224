package com.app.model.protocol;

import com.app.model.protocol.bean.TipPopup;

/**
 * Answer of the plugin check: an update to offer, or a tip to show first.
 */
public class PluginUpdateP extends BaseProtocol {
    /**
     * Each part has its own getter and stays null until it is assigned.
     */
    public TipPopup tip_popup;
    public UpdateP updateP;

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public UpdateP getUpdateP() {
        return updateP;
    }
}
