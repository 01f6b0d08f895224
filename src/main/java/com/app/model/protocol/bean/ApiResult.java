package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Answer of a server-given API URL: error_code -401/-402 asks for a recharge, -2 and -403 carry a
 * tip; diamond_amount is the new balance.
 */
public class ApiResult extends BaseProtocol {
    /**
     * error_code is separate from BaseProtocol's error; test this one for the recharge and tip
     * cases.
     */
    public int error_code;
    public Recharge recharge;
    public TipPopup tip_popup;
    public int diamond_amount;

    public int getError_code() {
        return error_code;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }
}
