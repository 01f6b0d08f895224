package locale;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

@SuppressWarnings("deprecation")
public final class SystemLocaleWatcher implements ComponentCallbacks {

    /**
     * 系统语言
     */
    public static volatile Locale systemLocale = LocaleUtils.getConfigLocale(Resources.getSystem().getConfiguration());

    /**
     * Each call registers another watcher, so this should run once per application.
     */
    public static void registerCallbacks(Application app) {
        app.registerComponentCallbacks(new SystemLocaleWatcher());
    }

    @Override
    public void onConfigurationChanged(Configuration overlayConfig) {
        // The new system locale is read from the incoming config before the app locale is
        // reapplied. The reapply works on a copy, so overlayConfig is left as it is.
        Locale newSystemLocale = LocaleUtils.getConfigLocale(overlayConfig);
        Locale oldSystemLocale = systemLocale;
        boolean changed = !newSystemLocale.equals(oldSystemLocale);
        // The new system locale is stored and a picked one dropped before the reapply, so the
        // app locale reapplied below is already the new one.
        systemLocale = newSystemLocale;
        if (changed && LocaleStore.isEnabled(AppLocale.getApplication())) {
            LocaleStore.resetLocale(AppLocale.getApplication());
        }

        //复制overlayConfig后修改，避免修改到系统原始的Configuration
        LocaleUtils.applyLocaleToConfiguration(AppLocale.getApplication(), overlayConfig);

        // The app locale is reapplied on every configuration change. The listener is told only when
        // the system language really changed.
        if (!changed) {
            return;
        }

        LocaleListener listener = AppLocale.getListener();
        if (listener != null) {
            listener.onSystemLocaleChange(oldSystemLocale, newSystemLocale);
        }
    }

    @Override
    public void onLowMemory() {

    }

    /**
     * 获取系统Locale
     */
    public static Locale getSystemLocale() {
        return systemLocale;
    }
}
