/*
 * Shared base for presenters: it caches the AppCore used for requests, holds request callbacks
 * weakly so they can be cancelled together, and vets each response in one place. A data callback
 * can call checkCallbackData first and stop on false, which in most cases means the base has
 * already acted (view network prompt, bridge logout, reset, cache clear or opening an error url).
 * Subclasses supply the view through getView. onDestroy runs cancelRequests; the other lifecycle
 * hooks are empty here.
 */
package app.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import api.ApiFactory;
import api.AppCore;
import api.BaseApiFactory;

import app.permission.PermissionHelper;
import app.router.BaseUrlRouter;

import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.Util;

import base.BaseView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**

 Presenter 基类
 */

public abstract class BasePresenter {

    /**
     * Filled on the first getRequestApi call and stays null until then, so read it through that
     * method.
     */
    public AppCore requestApi=null;

    /**
     * Created by the first addCallback. WeakReference keeps identity equality, so adding the same
     * callback twice stores two entries, and callbacks already collected are skipped when
     * cancelling.
     */
    public Set<WeakReference<RequestDataCallback>> callbacks=null;

    /** 子类必须实现 */
    public abstract BaseView getView();

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Overrides that do not call super lose this cancellation.
        this.cancelRequests();
    }
    public void onAttach(Context activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returns false off the main thread with no view call. A nonzero error not handled below and
     * without an error url still returns true, so callers check getError themselves, as
     * ConfigPresenter does.
     */
    public boolean checkCallbackData(BaseProtocol obj, boolean netUnablePrompt) {
        if (!Util.isMainThread()) {
            return false;
        }

        if (obj == null) {
            if (MLog.debug) {
                //如果debug模式
                Log.i("netcheck", "checkCallbackData:obj==null " + "当前线程id:" + Process.myTid());
            }

            // Null response with network up: requestDataFail only when netUnablePrompt is true.
            // With network down: netUnable when true, netUnablePrompt when false. Every null case
            // returns false.
            if (Util.isNetworkAvailable()) {
                //如果网络可通

                MLog.i("netcheck", "isNetAvailable");
                if (this.getView() != null) {
                    if (netUnablePrompt) {
                        String msg = RuntimeData.getInstance().getContext().getString(
                                R.string.error_request_fail);
                        this.getView().requestDataFail(msg);
                    }
                }
            } else {
                //如果网络不可通
                if (netUnablePrompt) {
                    //如果netUnablePrompt=true
                    MLog.i("netcheck", "netUnable");
                    if (this.getView() != null) {
                        this.getView().netUnable();
                    }
                } else {
                    MLog.i("netcheck", "netUnablePrompt");
                    if (this.getView() != null) {
                        this.getView().netUnablePrompt();
                    }
                }
            }
            return false;
        }

        // With location_update 1 and both location permissions granted, a location request starts,
        // and vetting goes on.
        if (obj.getLocation_update() == 1) {
            if (PermissionHelper.getInstance().hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                this.getRequestApi().requestLocation(null);
            }
        }

        // These three codes go to the bridge and return false before the error url check, so an
        // error url sent with them is not opened.
        if(obj.getError()==-100){
            getRequestApi().getBridge().logout(obj.getSid(),obj.getError_url());
            return false;
        }else if(obj.getError()==-101){
            getRequestApi().getBridge().resetAppState();
            return false;
        }else if(obj.getError()==-102){

            getRequestApi().getBridge().clearAppCache();
            return false;
        }
        // Runs before the -4 check, so a -4 response carrying an error url opens it and returns
        // false without updating the sound state.
        if (obj.getError() != 0) {
            if (!TextUtils.isEmpty(obj.getError_url())) {
                MLog.i("netcheck", "当前错误url不为空:"+obj.getError_url());
                getRequestApi().getBridge().openUrl(obj.getError_url());
                return false;
            }
        }

        if (obj.getError() == -4) {
            getRequestApi().updateSoundState(true, true);
            return true;
        }

        return true;
    }

    /** 添加callback  */
    public synchronized void addCallback(RequestDataCallback callback) {
        // Synchronized with cancelRequests, so the set is not created or cleared while another
        // thread adds to it.
        if (callbacks == null) {
            callbacks = new HashSet<WeakReference<RequestDataCallback>>();
        }
        callbacks.add(new WeakReference<RequestDataCallback>(callback));
    }

    public void openUrl(String url) {
        BaseApiFactory.getAppCore().getBridge().openUrl(url);
    }

    /** The signed-in user. */
    public User getCurrentUser() {
        return RuntimeData.getInstance().getUser();
    }

    /** The client config of the launch, kept by the app core under "auth_version"; null before. */
    public ClientConfigP getClientConfig() {
        Object config = getRequestApi().getCachedValue("auth_version", false);
        return config instanceof ClientConfigP ? (ClientConfigP) config : null;
    }

    /** The app's navigator, which opens its screens. */
    public BaseUrlRouter getRouter() {
        return ApiFactory.getRegisteredApi();
    }

    public synchronized void cancelRequests() {
        // Cancels every callback still reachable, then empties the set so a later call does not
        // cancel them again.
        if ((callbacks != null) && (callbacks.size() > 0)) {
            Iterator<WeakReference<RequestDataCallback>> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<RequestDataCallback> next = iterator.next();
                RequestDataCallback callback = next.get();
                if (callback != null) {
                    callback.cancel();
                }
            }
            callbacks.clear();
        }
    }

    public AppCore getRequestApi(){
        if(this.requestApi==null){
            this.requestApi= BaseApiFactory.getAppCore();
        }
        return this.requestApi;
    }
}
