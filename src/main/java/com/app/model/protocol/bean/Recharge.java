package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * How to recharge: in a web dialog (normal_web), the diamond dialog (android_diamond) or by opening
 * recharge_url (web).
 */
public class Recharge implements Serializable {
    public String type;
    public String recharge_url;

    public String getRecharge_url() {
        return recharge_url;
    }

    public boolean isRechargeNormalWeb() {
        return "normal_web".equals(type);
    }

    public boolean isRechargeAndroidDiamond() {
        return "android_diamond".equals(type);
    }

    /**
     * Exact matches; a null or unknown type makes all three checks false.
     */
    public boolean isRechargeWeb() {
        return "web".equals(type);
    }
}
