/*
 * Version-aware helpers that read and write the locale in Android Configuration and Resources
 * objects. On API 24 and above, reads take the first entry of the locale list and writes set a
 * one-entry list. Older releases use setLocale or the public locale field. The helpers that call
 * updateConfiguration change the given Resources in place.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Locale工具类
 */
public final class LocaleUtils {

    /**
     * 从配置Configuration中获取Locale
     */
    public static Locale getConfigLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the first, highest-priority locale of the list is returned.
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }

    /**
     * 设置配置的Locale
     */
    public static void setConfigLocale(Configuration configuration, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The whole list is replaced by one locale, so any secondary language preferences
                // are dropped.
                configuration.setLocales(new LocaleList(locale));
            } else {
                configuration.setLocale(locale);
            }
        } else {
            configuration.locale = locale;
        }
    }

    /**
     * 设置资源语言
     */
    public static void setResourcesLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        LocaleUtils.setConfigLocale(config, locale);
        // The current display metrics are passed back unchanged, so only the locale part of the
        // configuration changes.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 创建LocaleContext
     */
    public static Context createLocaleContext(Context context, Locale locale) {
        Resources res = context.getResources();
        // The configuration is copied so the context's own configuration object isn't edited
        // directly.
        Configuration config = new Configuration(res.getConfiguration());
        LocaleUtils.setConfigLocale(config, locale);

        Context localeContext = context;
        // Before API 17 there is no createConfigurationContext, so the original context is
        // returned and only the resources update below takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            localeContext = context.createConfigurationContext(config);
        }
        // The original context's resources are updated too, not only the new context.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return localeContext;
    }

    /**
     * 把Locale应用到配置中
     * 避免直接修改原始配置
     */
    public static void applyLocaleToConfiguration(Context context, Configuration overlayConfiguration) {
        // Works on a copy of the incoming configuration and swaps in only the stored app locale.
        Configuration onceConfig = new Configuration(overlayConfiguration);
        //修改语言
        LocaleUtils.setConfigLocale(onceConfig, LocaleStore.getLocale(context));
        Resources resources = context.getResources();
        resources.updateConfiguration(onceConfig, resources.getDisplayMetrics());
    }

    /**
     * 获取Resource的Locale
     */
    public static Locale getContextLocale(Context context) {
        return LocaleUtils.getConfigLocale(context.getResources().getConfiguration());
    }


    /**
     * 设置默认Locale
     */
    public static void setDefaultLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the whole locale list becomes the default, not just its first entry.
            LocaleList.setDefault(config.getLocales());
        } else {
            Locale.setDefault(config.locale);
        }
    }

}
