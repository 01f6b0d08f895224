package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.app.model.form.PayForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.ProtocolUrlB;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.AppApi;
import api.AppCore;
import api.BaseApiFactory;
import api.ProtocolUrlManager;
import callback.JsCallback;

/**
 * The router's base: it opens screens (each with its "param" extra), opens web addresses, and
 * holds the app-wide jobs of AppApi that the routers above it do not take over.
 */
public abstract class BaseRouterActivity implements AppApi {

    /**
     * Taken when the router is built; getCore returns this field.
     */
    public AppCore core = BaseApiFactory.getAppCore();
    public ProtocolUrlManager protocolUrlManager;

    public AppCore getCore() {
        return core;
    }

    // ---------------------------------------------------------------- screens

    public Context starter() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // With no activity in front, the application context starts the screen.
        return activity != null ? activity : RuntimeData.getInstance().getContext();
    }

    public Intent intentFor(Class<? extends Activity> activityClass, Object param) {
        Intent intent = new Intent(starter(), activityClass);
        // String is checked first, so the extra reads back with getStringExtra. Null and other
        // objects add no extra.
        if (param instanceof String) {
            intent.putExtra("param", (String) param);
        } else if (param instanceof Serializable) {
            intent.putExtra("param", (Serializable) param);
        }
        return intent;
    }

    /**
     * A request code above 0 starts the screen for a result (only from an activity).
     */
    public void start(Intent intent, int requestCode) {
        Context from = starter();
        // Only an Activity can start for a result. From the application context the request code
        // is ignored and no result comes back.
        if (from instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) from).startActivityForResult(intent, requestCode);
            } else {
                from.startActivity(intent);
            }
        } else {
            // A context that is not an activity can only start an activity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        }
    }

    public void openActivityPlain(Class<? extends Activity> activityClass) {
        start(intentFor(activityClass, null), 0);
    }

    public void openActivityWithUrl(Class<? extends Activity> activityClass, String param) {
        start(intentFor(activityClass, param), 0);
    }

    public void openActivityWithForm(Class<? extends Activity> activityClass, Object form) {
        start(intentFor(activityClass, form), 0);
    }

    public void startActivityForResult(Class<? extends Activity> activityClass, int requestCode) {
        start(intentFor(activityClass, null), requestCode);
    }

    public void startActivityWithUrlForResult(Class<? extends Activity> activityClass, String param, int requestCode) {
        start(intentFor(activityClass, param), requestCode);
    }

    public void startActivityWithFormForResult(Class<? extends Activity> activityClass, Object form, int requestCode) {
        start(intentFor(activityClass, form), requestCode);
    }

    public void startActivityWithFlags(Class<? extends Activity> activityClass, int flags) {
        Intent intent = intentFor(activityClass, null);
        intent.addFlags(flags);
        start(intent, 0);
    }

    /**
     * With clearTop an open copy of the screen comes back to the front instead of a new one.
     */
    public void openActivityToFront(Class<? extends Activity> activityClass, boolean clearTop) {
        Intent intent = intentFor(activityClass, null);
        if (clearTop) {
            // CLEAR_TOP closes the screens above the open copy. SINGLE_TOP keeps that copy and
            // hands it the intent through onNewIntent instead of recreating it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        start(intent, 0);
    }

    /**
     * deeplink_back tells the opened screen to go back to the app when it is left.
     */
    public void launchActivity(Class<? extends Activity> activityClass, String param, boolean deeplinkBack) {
        Intent intent = intentFor(activityClass, param);
        intent.putExtra("deeplink_back", deeplinkBack);
        start(intent, 0);
    }

    public Class<?> mainActivity() {
        Class<?> main = RuntimeData.getInstance().getAppConfig().mainActivity;
        // Falls back to MainActivity when the app config names no main screen.
        return main != null ? main : MainActivity.class;
    }

    /**
     * Brings the main screen to the front with the given tab.
     */
    @SuppressWarnings("unchecked")
    public void switchMainTab(String tab) {
        Intent intent = intentFor((Class<? extends Activity>) mainActivity(), tab);
        // The tab arrives as the "param" string extra, through onNewIntent when the main screen is
        // already open.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(intent, 0);
    }

    /**
     * The main screen is never closed by a link; any other screen may be.
     */
    public boolean canGoBack() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // With no activity in front there is nothing to close, so this is false.
        return activity != null && activity.getClass() != mainActivity();
    }

    // ---------------------------------------------------------------- state

    /**
     * The audit build, set by the client config of the launch ("auth_version").
     */
    public boolean isAuditVersion() {
        Object config = getCore().getCachedValue("auth_version", false);
        // Any cached value other than a ClientConfigP counts as not the audit build.
        return config instanceof ClientConfigP && ((ClientConfigP) config).isIs_auth_version();
    }

    /**
     * Dynamics (feed posts) are there when the client config turns on their plugin.
     */
    public boolean isDynamicEnabled() {
        List<String> plugins = RuntimeData.getInstance().getAppConfig().plugins;
        return plugins != null && plugins.contains("dynamic");
    }

    /**
     * Forgets the signed-in user on this device.
     */
    public void clearLocalData() {
        RuntimeData.getInstance().setUser(null);
    }

    // ---------------------------------------------------------------- links

    /**
     * Web addresses open in the web screen, url://path at the server's address plus path; an app
     * package (apk:// as http://, apks:// as https://) downloads; app:// links are left to the
     * routers above.
     */
    public boolean handleUrl(String url, String callbackUrl, JsCallback callback) {
        // A null url or any other scheme returns false, so the routers above can try their own.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            openActivityWithUrl(WebActivity.class, url);
            return true;
        }
        if (url != null && url.startsWith("url://")) {
            openActivityWithUrl(WebActivity.class, RuntimeData.getInstance().getURL("/" + url.substring("url://".length())));
            return true;
        }
        if (url != null && (url.startsWith("apk://") || url.startsWith("apks://"))) {
            downloadApk("http" + url.substring("apk".length()));
            return true;
        }
        return false;
    }

    @Override
    public void openUrl(String url) {
        // The result is dropped; an address nothing handles does nothing here.
        handleUrl(url, null, null);
    }

    // ---------------------------------------------------------------- AppApi

    /**
     * Signs out after the server ended the session: the login screen opens (or the url the server
     * gave).
     */
    @Override
    public void logout(String sid, String url) {
        // A url from the server wins over the login screen and goes through the same link handling
        // as openUrl.
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        } else {
            // NEW_TASK with CLEAR_TASK empties the task, so back from the login screen cannot
            // return to signed-in screens.
            startActivityWithFlags(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * Goes to the main screen (the launcher's way on).
     */
    @SuppressWarnings("unchecked")
    @Override
    public void openMainScreen(boolean isFirst, String key, String key2, String label) {
        // The launch arguments are not used here; every call just opens the main screen.
        openActivityPlain((Class<? extends Activity>) mainActivity());
    }

    /**
     * Called once the app has started (after the privacy consent); the routers add their work.
     */
    @Override
    public void afterAppStart() {
    }

    @Override
    public boolean isSupported(String feature) {
        return RuntimeData.getInstance().getContext().getPackageManager().hasSystemFeature(feature);
    }

    @Override
    public boolean isAppInstalled(String packageName) {
        try {
            // Throws NameNotFoundException for an unknown package, which is the not-installed
            // answer. On newer Android, packages hidden by visibility rules also count as not
            // installed.
            RuntimeData.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void saveAppKey(String key) {
        getCore().saveValue("app_key", key);
    }

    @Override
    public void saveAppValue(String value) {
        getCore().saveValue("app_value", value);
    }

    @Override
    public void startService() {
    }

    @Override
    public void unregisterListener(String name, JsCallback jsCallback) {
    }

    @Override
    public void fetchLocation(RequestDataCallback<com.app.model.protocol.bean.Location> callback) {
        getCore().requestLocation(callback);
    }

    @Override
    public void fetchBooleanResult(boolean value, RequestDataCallback<Boolean> callback) {
        // Answers at once, on the calling thread, with the value given. A null callback gets
        // nothing.
        if (callback != null) {
            callback.dataCallback(value);
        }
    }

    @Override
    public ProtocolUrlManager getProtocolUrlManager() {
        // Created on first use and kept for the router's life.
        if (protocolUrlManager == null) {
            protocolUrlManager = new UrlStore();
        }
        return protocolUrlManager;
    }

    /**
     * The protocol (agreement) addresses by type, with the ones turned off left out.
     */
    public static class UrlStore implements ProtocolUrlManager {
        /**
         * Reads and writes go through the synchronized methods.
         */
        public final Map<String, String> urls = new HashMap<>();

        @Override
        public synchronized String getProtocolUrl(String type) {
            return urls.get(type);
        }

        @Override
        public synchronized void cacheProtocolUrls(List<ProtocolUrlB> list) {
            // A null list keeps the addresses as they are. Each entry replaces the address for its
            // type, and a later duplicate type wins.
            if (list == null) return;
            for (ProtocolUrlB b : list) {
                urls.put(b.getType(), b.getUrl());
            }
        }

        @Override
        public void saveUrlState(String type, String url, boolean enabled, boolean active) {
            // An address stays only while it is both enabled and active; otherwise its type is
            // removed. setUrlEnabled takes the lock.
            setUrlEnabled(type, url, enabled && active);
        }

        @Override
        public synchronized void setUrlEnabled(String type, String url, boolean enabled) {
            if (enabled) {
                urls.put(type, url);
            } else {
                urls.remove(type);
            }
        }
    }

    // ---------------------------------------------------------------- taken over above

    public abstract boolean openPopup(String url);

    public abstract void uploadCid();

    public abstract void reportState(boolean enabled, String param1, String param2, String param3);

    public abstract void downloadApk(String fileUrl);

    public abstract boolean openApi(String routeUrl);

    public abstract boolean handleWeixinSdk(PayForm payForm);

    public abstract boolean handleAlipaySdk(PayForm payForm);

    public abstract void openUserSetting();

    public abstract void openBlacklist();

    public abstract void openNotifyPermissionSetting();

    public abstract void openQuickReply(String type);

    public abstract void openDetail(String id);

    public abstract void openBeautySetting();

    public abstract void openFamilyPage(Family family);

    public abstract void openByKey(String key);

    public abstract void openGroupList();

    public abstract void onPagePause();

    public abstract void onPageResume();

    public abstract void showLikeDynamicRemind();

    public abstract void clearUserListCache(String key);

    public abstract void setCurrentTag(String tag);

    public abstract void openGarvaVex();
}
