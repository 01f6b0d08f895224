/*
 * Stand-in for the push wrapper library com.cody.pusher (not served): its Huawei message service,
 * which in the library gets new tokens from HMS Core and hands them on as "huawei_" + token. No HMS
 * Core runs here, so it only keeps the callback and never hands out a token.
 */
package com.cody.pusher.huawei;

import pushtoken.PushTokenCallback;

public class HWMessageService {
    public static PushTokenCallback tokenCallback;

    public static void setTokenCallback(PushTokenCallback callback) {
        tokenCallback = callback;
    }
}
