/*
 * Keeps an in-app language choice and applies it to Android resources. initApplication must run
 * first: it stores the Application that the other static methods use, registers the system-locale
 * watcher and, optionally, the activity watcher. setAppLocale and applySystemLocale save or clear
 * the choice through LocaleStore, then rewrite the configuration of the given context and of the
 * Application. wrapWithAppLocale and applyAppLocaleToResources bring other contexts or resources
 * into line with the stored locale.
 */
package locale;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 应用内语言修改工具类
 */
public final class AppLocale {
    /**
     * Set only by initApplication; methods that read it before init see null.
     */
    public static Application application;
    public static LocaleListener listener;

    /**
     * 获取当前应用Locale
     */
    public static Locale getAppLocale() {
        return LocaleStore.getLocale(application);
    }

    /**
     * 获取系统Locale
     */
    public static Locale getSystemLocale() {
        return SystemLocaleWatcher.getSystemLocale();
    }

    /**
     * 判断是否语言一致  国家区域不关心
     */
    public static boolean isSameLanguage(Locale first, Locale second) {
        // Only language codes are compared, so en_US and en_GB count as the same.
        return first.getLanguage().equals(second.getLanguage());
    }

    /**
     * 是否启用APP应用内设置功能
     */
    public static boolean isAppLocaleEnabled() {
        return LocaleStore.isEnabled(application);
    }

    /**
     * 设置Application的Locale的监听器
     */
    public static void setListener(LocaleListener listener) {
        AppLocale.listener = listener;
    }

    /**
     * 从当前Application中获取保存的Listener
     */
    public static LocaleListener getListener() {
        return listener;
    }

    /**
     * 设置应用语言
     */
    public static boolean setAppLocale(Context context, Locale appLocale) {
        //保存appLocale
        LocaleStore.saveLocale(context, appLocale);

        // The locale is saved before this comparison, so the choice is persisted even when the
        // method returns false because the context already shows that locale.
        Locale oldLocale = LocaleUtils.getContextLocale(context);
        if (oldLocale.equals(appLocale)) {
            return false;
        }

        oldLocale = LocaleUtils.getContextLocale(context);
        // The given context is updated first, then the Application's resources unless the context
        // is the Application itself, so both show the same language.
        LocaleUtils.setResourcesLocale(context.getResources(), appLocale);
        if (context != application) {
            LocaleUtils.setResourcesLocale(application.getResources(), appLocale);
        }
        // The JVM default follows the context's configuration, which already holds the new locale
        // at this point.
        LocaleUtils.setDefaultLocale(context);

        LocaleListener listener = getListener();
        if (listener != null) {
            // The listener receives the locale read before the resources were changed.
            listener.onAppLocaleChange(oldLocale, appLocale);
        }

        return true;
    }

    /**
     * Clears the stored choice and falls back to the system locale. Unlike setAppLocale, it
     * notifies no listener, and it returns false when the context already uses the system locale.
     */
    public static boolean applySystemLocale(Context context) {
        LocaleStore.resetLocale(context);

        Locale systemLocale = getSystemLocale();
        Locale oldLocale = LocaleUtils.getContextLocale(context);
        if (oldLocale.equals(systemLocale)) {
            return false;
        }

        LocaleUtils.setResourcesLocale(context.getResources(), systemLocale);
        LocaleUtils.setDefaultLocale(context);
        if (context != application) {
            LocaleUtils.setResourcesLocale(application.getResources(), systemLocale);
        }
        return true;
    }

    /**
     * 按app locale修改资源的语言
     */
    public static void applyAppLocaleToResources(Resources resources) {
        if (resources == null) {
            return;
        }
        Locale currentLocale = LocaleUtils.getConfigLocale(resources.getConfiguration());
        //判断不是App locale才进行覆盖操作
        if (!currentLocale.equals(getAppLocale())) {
            LocaleUtils.setResourcesLocale(resources, getAppLocale());
        }
    }

    /**
     * 包装Context中的AppLocale
     */
    public static Context wrapWithAppLocale(Context context) {
        // Returns the same context when its locale already matches the stored one. Otherwise it
        // returns a context built for the stored locale, which also updates the original
        // resources.
        if (LocaleUtils.getContextLocale(context).equals(LocaleStore.getLocale(context))) {
            //不需要进行Context封装
            return context;
        }
        return LocaleUtils.createLocaleContext(context, LocaleStore.getLocale(context));
    }

    /**
     * 按app locale修改Context资源的语言
     */
    public static void applyAppLocaleToContext(Context context) {
        applyAppLocaleToResources(context.getResources());
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 应用启动时使用
     */
    @SuppressWarnings("deprecation")
    public static void init(Application application) {
        initApplication(application, true);
    }

    /**
     * Passing false for watchListener skips the activity watcher; init always passes true.
     */
    public static void initApplication(Application application, boolean watchListener) {
        AppLocale.application = application;
        SystemLocaleWatcher.registerCallbacks(application);

        //设置默认Locale
        LocaleUtils.setDefaultLocale(application);
        if (watchListener) {
            ActivityLocaleWatcher.register(application);
        }
    }
}
