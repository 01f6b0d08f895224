/*
 * Runs the launch screen. start fetches the client config. A good response is cached and applied,
 * and then the app goes to main. An error response saves an empty config under "auth_version" and
 * goes to main anyway. A null response retries after 500 ms when the network is usable; otherwise
 * it registers an "auth" net callback that retries and tells the view the network is unavailable.
 * navigateToMain sets the finished flag, so it runs only once and applyConfig does nothing after
 * it; it also waits until at least minDelay ms have passed since construction.
 */
package app.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.app.core.R;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.ThirdAuth;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;

import json.JsonUtil;
import base.BaseView;
import ui.LauncherView;
import net.WsLifecycle;
import tracker.ActivityTracker;
import api.ApiFactory;
import api.ConfigApi;

/**
 * 默认Launcher视图提现器
 */
public class LauncherPresenter extends BasePresenter {
    public LauncherView view;
    public ConfigApi configApi;
    /**
     * Set in the constructor; navigateToMain measures the minimum display time from it.
     */
    public long startTime = 0;
    /**
     * Minimum ms between construction and view.toMain; navigateToMain raises it to 2000 in debug
     * mode.
     */
    public long minDelay = 1200;
    /**
     * Created on the first postDelayed call, so that call must run on a thread with a Looper,
     * since the no-argument Handler constructor binds to the current thread's looper.
     */
    public Handler handler = null;
    public Timer timer = null;
    /**
     * Once true, both applyConfig and navigateToMain return at once.
     */
    public boolean finished = false;

    /**
     * init
     */
    public LauncherPresenter(LauncherView view) {
        this.view = view;
        startTime = System.currentTimeMillis();
        if (configApi == null)
            configApi = ApiFactory.getBaseConfigApi();
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = new Timer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the "auth" net callback registered by loadConfig when the network was down, so
        // it cannot reload config after destroy, and ends the timer's thread.
        RuntimeData.getInstance().unRegisterNetCallback("auth");
        timer.cancel();
    }

    /**
     * 是否已经登录
     */
    public boolean isLoggedIn() {
        return RuntimeData.getInstance().getLoginStatus();
    }

    public void start() {
        MLog.i("mira", "start");
        loadConfig();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * post to UI异步更新
     */
    public final void postDelayed(Runnable run, long delay) {
        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(run, delay);
    }

    public final void cacheConfig(ClientConfigP cc) {
        String filePathString = FileUtil.getPrivatePath() + "/config.dat";
        File file = new File(filePathString);
        // A null config deletes the cache; loadConfig passes null when the response is an auth
        // version.
        if (null == cc) {
            MLog.i("launch", "delete cache");
            file.delete();
        } else {
            String data = JsonUtil.toJSONString(cc);
            try {
                // The old file is deleted and its parent directories are created before the
                // config's JSON is written, in the platform default charset.
                if (file.exists()) {
                    file.delete();
                }
                file.getParentFile().mkdirs();
                file.createNewFile();
                try (FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {
                    fileOutputStream.write(data.getBytes());
                }
            } catch (Exception ex) {
                // A write failure is only printed and does not stop the launch.
                ex.printStackTrace();
            }
        }
    }

    public final void loadConfig() {
        RequestDataCallback<ClientConfigP> callback = new RequestDataCallback<ClientConfigP>(false, true, this) {
            @Override
            public void dataCallback(ClientConfigP cc) {
                if (null != cc) {
                    // An error code of 0 is treated as success.
                    if (0 == cc.getError()) {
                        timer.cancel();
                        cacheConfig(cc.isIs_auth_version() ? null : cc);
                        applyConfig(cc);
                    } else {
                        // Replaces the stored "auth_version" value with an empty config before
                        // leaving, so no config from an earlier launch stays stored.
                        getRequestApi().saveValue("auth_version", new ClientConfigP());
                        navigateToMain();
                    }
                } else if (RuntimeData.getInstance().isNetUsable) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadConfig();
                        }
                    }, 500);
                } else {
                    RuntimeData.getInstance().registerNetCallback("auth", new WsLifecycle() {
                        @Override
                        public void netCallback() {
                            loadConfig();
                        }
                    });
                    view.netUnable();
                }
            }

            @Override
            public void onRetry(boolean retry, String message) {
                // While the permission dialog is up, this returns before the superclass retry, so
                // neither the progress indicator nor that retry happens.
                if (view.isPermissionDialogShown()) return;
                // The progress indicator is shown only when the app is in the foreground.
                if (!ActivityTracker.isInBackground())
                    view.showProgress(R.string.loading, false, true);
                super.onRetry(retry, message);
            }
        };
        configApi.fetchClientConfig(callback);
    }

    /**
     * Synchronized so that two callers cannot both apply a config; the finished check then blocks
     * any apply after navigation has started.
     */
    public final synchronized void applyConfig(ClientConfigP cc) {
        if (finished) return;
        cc.loadPlugins();
        getRequestApi().saveValue("auth_version", cc);
        //同步域名
        if (RuntimeData.getInstance().urlManager != null) {
            RuntimeData.getInstance().urlManager.replaceDomain(cc.getDomains());
        }
        List<ThirdAuth> thirdAuths = cc.getThird_auths();
        if (thirdAuths != null) {
            // Null entries are skipped. Only the first "weixin" entry counts: the loop breaks
            // there even when its id or secret is empty, so later "weixin" entries are never read.
            for (int index = 0; index < thirdAuths.size(); index++) {
                ThirdAuth auth = thirdAuths.get(index);
                if (null != auth) {
                    if ("weixin".equals(auth.getThird_name())) {
                        if (!TextUtils.isEmpty(auth.app_id) && !TextUtils.isEmpty(auth.app_secret)) {
                            AppConfig.WeChatConfig config = new AppConfig.WeChatConfig(auth.getApp_id(), auth.getApp_secret());
                            RuntimeData.getInstance().getAppConfig().weChatConfig = config;
                            MLog.d("tobin", "LauncherPresenter " + auth.toString());
                        }
                        break;
                    }
                }
            }
        }
        navigateToMain();
    }

    /**
     * Stops the timer and drops the posted retries, so nothing runs after the way to main starts.
     */
    public final void clearPendingWork() {
        timer.cancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void navigateToMain() {
        if (finished) return;
        finished = true;
        // Clearing comes before the delayed toMain is posted; clearing afterwards would remove
        // that post and the screen would never leave.
        clearPendingWork();
        if(RuntimeData.getInstance().getAppConfig().getDebug()){
            minDelay=2000;
        }
        // Example: with minDelay 1200 and elapsed 500, toMain is posted after 700 ms; with elapsed
        // 1500 it runs at once. Equal values take the posted path with a 0 ms delay.
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > minDelay)
            view.toMain();
        else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.toMain();
                }
            }, minDelay - elapsed);
        }
    }
}
