package locale;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Keeps the language picked in the app; without one the app follows the system language.
 */
public final class LocaleStore {
    private static final String FILE = "app_locale";
    private static final String KEY = "locale";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static Locale getLocale(Context context) {
        String tag = prefs(context).getString(KEY, null);
        // With no saved tag the system language is read again on each call.
        return tag == null ? SystemLocaleWatcher.getSystemLocale() : Locale.forLanguageTag(tag);
    }

    public static void saveLocale(Context context, Locale locale) {
        // Stored as a language tag such as "zh-Hans-CN", which forLanguageTag reads back.
        prefs(context).edit().putString(KEY, locale.toLanguageTag()).apply();
    }

    public static void resetLocale(Context context) {
        // Removing the key returns to the system language; isEnabled then reports false.
        prefs(context).edit().remove(KEY).apply();
    }

    /**
     * Whether a language was picked in the app.
     */
    public static boolean isEnabled(Context context) {
        return prefs(context).contains(KEY);
    }
}
