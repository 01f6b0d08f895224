/*
 * Sets up the app process at start: it builds the settings from a string resource and the build's
 * debuggable flag, registers activity tracking and the locale, then initialises the app core with
 * those settings and the shared runtime state. On devices from two manufacturers it also registers
 * a push service whose token is stored as the cid. becomeActive is a later second stage that marks
 * the app active and starts the core's after-start work.
 */
package com.app.activity;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.app.core.R;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.util.MLog;

import api.BaseApiFactory;
import app.push.huawei.HuaweiPushProvider;
import app.push.vivo.VivoPushService;
import push.BasePushService;
import locale.AppLocale;
import tracker.ActivityTracker;

/**
 * The app: its settings (the server address is the string server_url) and the app core.
 */
public class CoreApplication extends Application {
    /**
     * Set at the start of onCreate, so getApplication returns null until the application object
     * has been created.
     */
    private static CoreApplication application;
    public boolean active = false;

    public static CoreApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AppConfig config = new AppConfig();
        config.host = getString(R.string.server_url);
        // Debug mode follows the debuggable flag of the installed build; MLog takes the same value
        // so logging matches it.
        config.debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        MLog.debug = config.debug;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AppLocale.init(this);
        BaseApiFactory.getAppCore().initialize(this, config, RuntimeData.getInstance());
        BaseApiFactory.getAppCore().getBridge().initApp();
        // Any other manufacturer gives null, so no push token is requested and the cid keeps
        // whatever RuntimeData holds.
        BasePushService pusher = "huawei".equalsIgnoreCase(Build.MANUFACTURER) ? new HuaweiPushProvider()
                : "vivo".equalsIgnoreCase(Build.MANUFACTURER) ? new VivoPushService() : null;
        if (pusher != null) {
            pusher.registerPush(this, token -> RuntimeData.getInstance().setCid(token));
        }
    }

    /**
     * Called once the user has agreed to the privacy policy: from now on the app may work for real.
     */
    public void becomeActive() {
        active = true;
        BaseApiFactory.getAppCore().getBridge().afterAppStart();
    }
}
