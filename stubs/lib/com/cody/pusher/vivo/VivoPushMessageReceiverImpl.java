/*
 * Stand-in for the push wrapper library com.cody.pusher (not served): its vivo receiver, which in
 * the library gets the registration id from the vivo push service and hands it on as
 * "vivo_" + regId. No vivo push service runs here, so it only keeps the callback and never hands
 * out a token.
 */
package com.cody.pusher.vivo;

import pushtoken.PushTokenCallback;

public class VivoPushMessageReceiverImpl {
    public static PushTokenCallback tokenCallback;

    public static void setTokenCallback(PushTokenCallback callback) {
        tokenCallback = callback;
    }
}
