/*
 * Wraps one private SharedPreferences file named "app", fetched through RuntimeData's context on
 * every call, behind a shared singleton. Reads fall back to an empty string, 0, or the caller's
 * default. Writes go through apply, so they reach disk asynchronously but later reads see them at
 * once. The user-scoped booleans prefix the key with the current user id and an underscore.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * The app's stored settings, one SharedPreferences file; the userId variants keep a value per
 * signed-in user.
 */
public class SPManager {
    private static final SPManager instance = new SPManager();

    public static SPManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return RuntimeData.getInstance().getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getUserIdBoolean(String key, boolean def) {
        // For user 42 and key "x" the stored key is "42_x"; the id is read on each call, so
        // switching users changes which value is seen.
        return getBoolean(RuntimeData.getInstance().getUserId() + "_" + key, def);
    }

    public void putUserIdBoolean(String key, boolean value) {
        putBoolean(RuntimeData.getInstance().getUserId() + "_" + key, value);
    }
}
