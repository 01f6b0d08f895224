package com.app.util;

import android.util.Log;

/**
 * The app's log: debug lines go to logcat while debug is on; r() records a step of the user's way
 * through the app.
 */
public class MLog {
    public static boolean debug = true;

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void r(String msg) {
        Log.i("flow", String.valueOf(msg));
    }
}
