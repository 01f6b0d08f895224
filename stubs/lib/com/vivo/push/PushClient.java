/*
 * Stand-in for the vivo Push SDK 2.x (com.vivo.push), which is not served and needs a vivo phone
 * with the vivo push service. Only the members the app calls. There is no vivo push service here:
 * the client says so and never hands out a registration id.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** vivo's code for "this system does not support push". */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    public boolean initialized;
    public boolean turnOnRequested;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    /** No vivo push service on this device. */
    public boolean isSupport() {
        // Always false; the SDK answers true where vivo push runs.
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        turnOnRequested = true;
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    /** The registration id; never one here (no real token is handed out). */
    public String getRegId() {
        return null;
    }
}
