package com.app.util;

import android.content.Context;

import java.util.Locale;

/**
 * The language the user chose in the app, by index: 0 follows the system, then Chinese, English.
 */
public class LocalManageUtil {
    public static final String[] LANGUAGES = {"", "zh", "en"};

    public static void saveSelectLanguage(Context context, int index) {
        SPManager.getInstance().putString("select_language", String.valueOf(index));
    }

    public static int getSelectLanguage(Context context) {
        String saved = SPManager.getInstance().getString("select_language");
        try {
            // A missing value reads as an empty string, which fails to parse and falls back to 0.
            int index = Integer.parseInt(saved);
            return index >= 0 && index < LANGUAGES.length ? index : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The language code sent with requests: the chosen one, or the system's.
     */
    public static String getLocalSaveLanguage(Context context) {
        int index = getSelectLanguage(context);
        // LANGUAGES[0] is never read; index 0 takes the system language instead.
        return index == 0 ? Locale.getDefault().getLanguage() : LANGUAGES[index];
    }
}
