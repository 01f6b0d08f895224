/*
 * Runs the launch flow that a splash screen builds on. onAfterCreate records this activity as the
 * current one and calls afterPrivacyPolicyDialog. That method proceeds only on its first call: it
 * starts a new app session, then on the UI thread initialises lazy runtime data, copies the launch
 * intent's query string into uri, runs the permission and SDK hooks, marks the application active
 * and requests location. Subclasses must supply showPrivacyPolicyDialog and may override
 * checkPermissions and registerSDK, which are empty here.
 */
package com.app.activity;

import api.BaseApiFactory;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import executor.AppExecutors;

import app.permission.PermissionHelper;

import com.app.core.R;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.util.MLog;

/**
 * 闪屏页Activity:Splash页面
 */
public abstract class CoreLaunchActivity extends CoreActivity {

    /**
     * Text after the first '?' of the launching intent's data string; it stays empty when the
     * intent has no scheme, no data or no '?'.
     */
    public String uri = "";


    /**
     * Set by the first afterPrivacyPolicyDialog call, so later calls return at once and the
     * session and startup steps run only once.
     */
    private boolean hasInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class already sees false while it runs.
        isLazyRuntimeData = false;
        super.onCreate(savedInstanceState);
        netUnableCanCancel = false;

    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        RuntimeData.getInstance().setCurrentActivity(this);
        afterPrivacyPolicyDialog();
    }

    /**
     * 隐私政策弹框后进入操作
     */
    public void afterPrivacyPolicyDialog() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        RuntimeData.getInstance().newAppSession();
        // The posted runnable runs later on the UI thread, after onAfterCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run () {
                MLog.i(TAG, "afterPrivacyPolicyDialog");
                RuntimeData.getInstance().initLazy();//初始化
                processAndroidScheme();
                //权限
                checkPermissions();
                // registerSDK runs on the executor's thread rather than the UI thread, so it may
                // finish after the remaining steps.
                AppExecutors.getInstance().execute(new Runnable() {
                    @Override
                    public void run () {
                        registerSDK();
                    }
                });
                CoreApplication.getApplication().becomeActive();
                //定位权限处理
                getLocation();
                MLog.r("进入启动页");
            }
        });
    }

    /**
     * 定位
     */
    public void getLocation() {
        // Location is requested whenever the user is logged in; when logged out, only if
        // hasPermissions reports the fine and coarse location permissions.
        boolean loginState = RuntimeData.getInstance().isLogin;
        boolean locationPermission;
        if (!loginState) {
            //判断权限(仅已登录或者已有定位权限时才执行定位操作)
            locationPermission = PermissionHelper.getInstance().hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            locationPermission = true;
        }
        if (locationPermission) {
            BaseApiFactory.getAppCore().requestLocation(null);
        }
    }

    /**
     * 解析启动scheme中?后面的参数
     */
    public void processAndroidScheme() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        String uriPath = intent.getDataString();
        Log.i(TAG, "scheme:" + scheme + " uriPath:" + uriPath + " getData:" + intent.getData());
        // Example: a data string ending in ?a=1&b=2 gives uri a=1&b=2; only the first '?' splits
        // it.
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(uriPath) && uriPath.contains("?")) {
            uri = uriPath.substring(uriPath.indexOf("?") + 1, uriPath.length());
            MLog.i("dev", "uri:" + uri);
        }
    }


    public void registerSDK() {

    }


    /**
     * 显示隐私政策对话框
     *
     * @param callback
     */
    public abstract void showPrivacyPolicyDialog(CustomerCallback callback);

    public void requestDataFail(String content) {
        if (!TextUtils.isEmpty(content)) {
            showToast(content);
        }
    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }


    /**
     * 检查权限
     */
    public void checkPermissions() {

    }

    /**
     * 跳转主页面
     */
    public void gotoMain() {
        BaseApiFactory.getAppCore().getBridge().openMainScreen(false, null, null, null);
    }


}
