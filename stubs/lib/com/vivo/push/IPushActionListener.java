/*
 * Stand-in for the vivo Push SDK 2.x (com.vivo.push), which is not served and needs a vivo phone
 * with the vivo push service. Only the members the app calls.
 */
package com.vivo.push;

/**
 * Told the outcome of a push switch request: 0 when it took effect, an error code otherwise.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
