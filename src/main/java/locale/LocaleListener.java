package locale;

import java.util.Locale;

/**
 * 监听APP语言和系统语言发生变化回调
 */

public interface LocaleListener {
    /**
     * 系统语言改变时候触发
     * @param oldSystemLocale 老系统语言
     * @param newSystemLocale 新系统语言
     */
    void onSystemLocaleChange(Locale oldSystemLocale, Locale newSystemLocale);

    /**
     * APP语言修改时候触发
     * @param oldAppLocale 老app语言
     * @param newAppLocale 新app语言
     */
    void onAppLocaleChange(Locale oldAppLocale, Locale newAppLocale);
}
