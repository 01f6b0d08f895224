/*
 * Stand-in for Huawei HMS Core's com.huawei.hms.aaid.HmsInstanceId (HMS Push is not served and
 * needs HMS Core on the device). Only the members the app calls. There is no HMS Core here: asking
 * for a token fails as it does on a device without HMS Core, and no real token is handed out.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS Core is not available on this device");
    }
}
