/*
 * Process-wide singleton for what the app needs while it runs: the context and settings from init,
 * the current activity, login state, push token and network state. initLazy is a deferred second
 * stage that loads the stored user, which opens or closes that user's chat database, and starts
 * tracking connectivity. Network recoveries go out to callbacks registered by key, and getURL
 * builds request addresses from the configured host through the domain replacements.
 */
package com.app.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import api.ApiFactory;
import json.JsonUtil;
import net.WsLifecycle;
import tracker.ActivityTracker;

/**
 * The app's state while it runs: context, settings, current activity, login and network.
 */
public class RuntimeData {
    private static final RuntimeData instance = new RuntimeData();

    /**
     * Derived from the user: true only when a user with a non-empty sid is set, though
     * setLoginStatus can overwrite it directly.
     */
    public boolean isLogin = false;
    public boolean isNetUsable = true;
    public UrlManager urlManager = new UrlManager();
    public String sessionId;

    private Context context;
    private AppConfig appConfig = new AppConfig();
    private AppCompatActivity currentActivity;
    private User user;
    /**
     * Empty until a push provider delivers a token.
     */
    private String cid = "";
    private boolean lazyInited = false;
    /**
     * Keeps registration order, so callbacks run in the order they were added; reusing a key
     * replaces its callback and keeps its place.
     */
    private final Map<String, WsLifecycle> netCallbacks = new LinkedHashMap<>();

    public static RuntimeData getInstance() {
        return instance;
    }

    public void init(Context context, AppConfig config) {
        // Keeps the application context instead of the caller's, so an activity passed in is not
        // held.
        this.context = context.getApplicationContext();
        this.appConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(AppCompatActivity activity) {
        currentActivity = activity;
    }

    public CoreActivity getCurrentCoreActivity() {
        return currentActivity instanceof CoreActivity ? (CoreActivity) currentActivity : null;
    }

    public void newAppSession() {
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Reads the stored login and starts watching the network; runs once.
     */
    public synchronized void initLazy() {
        // Returns at once on a repeat call or before init; a call before init leaves the flag
        // unset, so a later call still runs.
        if (lazyInited || context == null) {
            return;
        }
        lazyInited = true;
        initUserInfo();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Seeds the flag from the network that is active now; the callback keeps it current from
        // then on.
        isNetUsable = info != null && info.isConnected();
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                setNetUsable(true);
            }

            @Override
            public void onLost(Network network) {
                setNetUsable(false);
            }
        });
    }

    /**
     * When the network comes back, each registered callback runs on the main thread.
     */
    public void setNetUsable(boolean usable) {
        // Only a change from unusable to usable counts: a loss, or a second onAvailable while
        // already usable, fires nothing.
        boolean cameBack = usable && !isNetUsable;
        isNetUsable = usable;
        if (!cameBack) {
            return;
        }
        final ArrayList<WsLifecycle> callbacks;
        synchronized (netCallbacks) {
            // Copies the callbacks under the lock, so the main-thread loop walks a snapshot that
            // registrations from other threads cannot change.
            callbacks = new ArrayList<>(netCallbacks.values());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (WsLifecycle callback : callbacks) {
                    callback.netCallback();
                }
            }
        });
    }

    public void registerNetCallback(String key, WsLifecycle callback) {
        synchronized (netCallbacks) {
            netCallbacks.put(key, callback);
        }
    }

    public void unRegisterNetCallback(String key) {
        synchronized (netCallbacks) {
            netCallbacks.remove(key);
        }
    }

    public void initUserInfo() {
        String json = SPManager.getInstance().getString("user");
        // Stored JSON that is missing or empty means signed out.
        user = json == null || json.isEmpty() ? null : JsonUtil.parseObject(json, User.class);
        isLogin = user != null && user.getSid() != null && !user.getSid().isEmpty();
        openChatStore();
    }

    /**
     * Stores the signed-in user, or signs out with null.
     */
    public void setUser(User user) {
        this.user = user;
        // Sign-out stores an empty string, which initUserInfo reads back as no user.
        SPManager.getInstance().putString("user", user == null ? "" : JsonUtil.toJSONString(user));
        isLogin = user != null && user.getSid() != null && !user.getSid().isEmpty();
        openChatStore();
    }

    /** The signed-in user's local chat store is open; none is after sign-out. */
    private void openChatStore() {
        // The database is named by getUserId, so the user field must be assigned before this runs.
        if (isLogin) ApiFactory.getRegisteredApi().openDatabase(getUserId());
        else DaoManager.instance().close();
    }

    public User getUser() {
        if (user == null) {
            // Never returns null: with no user it creates and caches an empty one, leaving isLogin
            // unchanged; after that, getUserId no longer returns the empty string.
            user = new User();
        }
        return user;
    }

    public String getUserId() {
        return user == null ? "" : String.valueOf(user.getId());
    }

    public boolean getLoginStatus() {
        return isLogin;
    }

    public void setLoginStatus(boolean login) {
        isLogin = login;
    }

    public String getCid() {
        return cid;
    }

    /** The push token of this device ("vivo_...", "huawei_..."), uploaded by uploadCid. */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getURL(String path) {
        return urlManager.apply(appConfig.host + path);
    }

    public boolean hasShownPrivacyPolicyDialog() {
        // False until the agreement flag has been stored as true.
        return SPManager.getInstance().getBoolean("privacy_policy_agreed", false);
    }

    public boolean isBack() {
        return ActivityTracker.isInBackground();
    }
}
