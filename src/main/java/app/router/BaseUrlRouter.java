package app.router;

import base.BaseView;
import page.PageHost;
import listener.ActivityListener;
import dialog.DialogListener;
import widget.ToastHelper;
import upgrade.UpgradeDialogHelper;
import wxpay.WechatPayer;
import notification.NotificationHelper;
import executor.AppExecutors;
import alipay.AlipayPayer;
import app.socket.SocketClient;
import app.dialog.CallBanner;
import app.download.DownloadTask;
import listener.ShareMenuListener;
import org.json.JSONException;
import callback.JsCallback;
import api.ActionDispatcher;
import api.ApiFactory;
import api.BaseApiFactory;
import api.LiveRoomApi;
import app.presenter.BasePresenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.activity.UserPolicyActivity;
import com.app.base.R;
import com.app.dialog.WebViewDialog;
import com.app.dialog.WebViewDialogFragment;
import com.app.model.RuntimeData;
import com.app.model.WeexCallbackDataB;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.FlowManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Fish;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.util.BaseUtil;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseUrlRouter extends BaseRouterActivity implements LiveRoomApi {

    /**
     * Set by setListener and cleared by clearListener; pageListener is a separate field and is not
     * touched by either.
     */
    public ActivityListener listener;
    /**
     * Only one web-view dialog is kept: showWebViewDialog skips creating a new one while this one
     * is showing, and releaseDialogs drops it once it is hidden.
     */
    public WebViewDialog webViewDialog;
    /**
     * releaseDialogs detaches and drops this only after it is no longer added; while it is
     * attached the reference is kept.
     */
    public WebViewDialogFragment webViewFragment;
    /**
     * Handed to every WebViewDialog that showWebViewDialog creates, before the dialog loads its
     * URL.
     */
    public ActivityListener pageListener;
    /**
     * Stays null unless initApp ran after the privacy dialog had been shown, which is why exitApp
     * checks for null before unregistering.
     */
    public CameraManager cameraManager;
    /**
     * Read through hasPageHost and getPageHost; no method in this class assigns it.
     */
    public PageHost pageHost;
    /** Shows the calls pushed to the signed-in user; created once, with the socket. */
    public CallBanner callBanner;

    /**
     * A presenter whose getView always returns null, so it has no view to report to.
     */
    public BasePresenter callbackChecker = new BasePresenter() {
        @Override
        public BaseView getView() {
            return null;
        }
    };

    /**
     * Copies system camera availability into the core's cached "camera_is_used" flag, which
     * isCameraUsed reads. Each event overwrites the flag whatever the camera id, so the last event
     * wins: camera "0" going unavailable and then camera "1" becoming available leaves the flag
     * FALSE. Registered in initApp and removed in exitApp.
     */
    public CameraManager.AvailabilityCallback cameraCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String cameraId) {
            super.onCameraAvailable(cameraId);

            MLog.d("shizhe", "onCameraAvailable " + cameraId);
            core.saveValue("camera_is_used", Boolean.FALSE);
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            MLog.d("shizhe", "onCameraUnavailable " + cameraId);
            core.saveValue("camera_is_used", Boolean.TRUE);
        }
    };

    public RequestDataCallback<PluginUpdateP> pluginUpdateCallback = new RequestDataCallback<PluginUpdateP>() {
        @Override
        public void dataCallback(PluginUpdateP pluginUpdateP) {
            super.dataCallback(pluginUpdateP);
            if (pluginUpdateP == null) {
                return;
            }
            if (pluginUpdateP.getUpdateP() != null) {
                showUpgradeDialog(pluginUpdateP.getUpdateP());
            } else if (!pluginUpdateP.isSuccess() && !TextUtils.isEmpty(pluginUpdateP.getError_reason())) {
                showToast(pluginUpdateP.getError_reason());
            }
        }
    };

    /**
     * Result handler for openApi. The special error codes are checked first and each one ends the
     * handling: -401 and -402 both open the recharge dialog, -2 shows the tip popup as a banner,
     * and -403 shows it as a full popup. Every other result falls into the general branch below.
     */
    public RequestDataCallback<ApiResult> apiResultCallback = new RequestDataCallback<ApiResult>() {

        @Override
        public void dataCallback(ApiResult apiResult) {
            super.dataCallback(apiResult);
            if (apiResult == null) {
                return;
            }
            if (apiResult.getError_code() == -401 || apiResult.getError_code() == -402) {
                showRechargeDialog(apiResult.getRecharge());
            } else if (apiResult.getError_code() == -2) {
                showTipPopupBanner(apiResult.getTip_popup());
            } else if (apiResult.getError_code() == -403) {
                showTipPopup(apiResult.getTip_popup());
            } else {
                // Only a successful result with a positive diamond amount overwrites the amount on
                // the cached user; an amount of zero or below leaves it unchanged.
                if (apiResult.isSuccess() && apiResult.getDiamond_amount() > 0) {
                    RuntimeData.getInstance().getUser().getDiamond_info().setAmount(apiResult.getDiamond_amount());
                }
                if (!TextUtils.isEmpty(apiResult.getError_url())) {     // url不为空，收到消息直接跳转
                    openUrl(apiResult.getError_url());
                }
                // The toast check runs even after an error URL was opened above. The reason is
                // shown only when the current activity is a BaseActivity and the reason is
                // non-empty; otherwise the callback ends without any message.
                Activity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity instanceof BaseActivity) {
                    if (TextUtils.isEmpty(apiResult.getError_reason())) {
                        return;
                    }
                    ((BaseActivity) activity).showToast(apiResult.getError_reason());
                }
            }


        }
    };

    /**
     * Always returns true, including when there is no usable activity or it is not a
     * SimpleCoreActivity, so the caller treats the popup URL as consumed either way. showProgress
     * is called after showWebViewDialog, whatever that method decided about creating a dialog.
     */
    @Override
    public boolean openPopup(String url) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return true;
        }
        if (activity instanceof SimpleCoreActivity) {
            SimpleCoreActivity baseActivity = (SimpleCoreActivity) activity;
            showWebViewDialog(url, baseActivity);
            baseActivity.showProgress();
        }
        return true;
    }

    public void requestAccountCancellation(String userId) {
        ApiFactory.getUserApi().cancelAccount(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (generalResultP == null) {
                    return;
                }
                if (generalResultP.isSuccess()) {
                    openLogin();
                }
                showToast(generalResultP.getError_reason());
            }
        });
    }

    /**
     * Passes the payment type and the caller's callback straight to the base config API.
     */
    @Override
    public void fetchPaymentsByName(String type, RequestDataCallback<PaymentsP> callBack) {
        ApiFactory.getBaseConfigApi().fetchPaymentsByName(type, callBack);
    }

    /**
     * Id-card statuses -1 and 2 start real-name authentication with the given type. Any other
     * status shows the user's status text instead. The current activity is cast to BaseActivity,
     * so it must be a BaseActivity or null; with null the toast is skipped.
     */
    public final void checkIdCardStatus(String type) {
        if (RuntimeData.getInstance().getUser().getId_card_status() == -1 || RuntimeData.getInstance().getUser().getId_card_status() == 2) {
            openRealNameAuth(type);
        } else {
            BaseActivity activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            activity.showToast(RuntimeData.getInstance().getUser().getId_card_status_text());
        }
    }

    /**
     * Pure pass-through to the base config API; the three parameters keep their meaning at that
     * API.
     */
    @Override
    public void fetchGeneralResult(String apiPath, String param1, String param2, String param3, RequestDataCallback<GeneralResultP> requestDataCallback) {
        ApiFactory.getBaseConfigApi().fetchGeneralResult(apiPath, param1, param2, param3, requestDataCallback);
    }

    /**
     * Maps the third-party login response onto the JavaScript callback. Error 0 invokes it with
     * isSwitch as its first argument and sid, user_id, mobile and is_profile_complete as data.
     * Error -104 sends the cancellation route with user_id and the user object. A banned tip sends
     * the banned route with the tip, another tip popup goes to the registered API's banner, and
     * anything else toasts error_reason. A null user is ignored.
     */
    @Override
    public void loginWithCallback(ThirdLogin thirdLogin, final String isSwitch, final JsCallback callback) {
        ApiFactory.getUserApi().thirdPartyLogin(thirdLogin, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user == null) {
                    return;
                }
                if (user.getError() == 0) {
                    MLog.d("login", "第三方登录成功 sid:" + user.getSid() + " callback:" + callback);

                    // Without a callback a successful login is only logged. A JSONException while
                    // filling the data is printed, and the partly filled payload is still sent.
                    if (callback != null) {
                        WeexCallbackDataB responseData = new WeexCallbackDataB();

                        try {
                            responseData.put("sid", user.getSid());
                            responseData.put("user_id", user.getId());
                            responseData.put("mobile", user.getMobile());
                            responseData.put("is_profile_complete", user.isIs_profile_complete());
                            MLog.d("login", "设置sid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MLog.d("login", "回掉。。。。");
                        callback.invoke(isSwitch, responseData);
                    }

                } else if (user.getError() == -104) {
                    WeexCallbackDataB responseData = new WeexCallbackDataB();

                    try {
                        responseData.put("user_id", user.getUser_id());
                        responseData.put("user", user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.invoke("app://relieve/cancellation", responseData);
                    }
                } else if (user.isBannedTipPopupError()) {
                    WeexCallbackDataB responseData = new WeexCallbackDataB();
                    try {
                        responseData.put("tip", user.getTip_popup());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.invoke("app://users/banned", responseData);
                    }

                } else if (user.isTipPopupError()) {
                    // This branch does not invoke the JavaScript callback; the tip goes to the
                    // registered API's banner instead.
                    ApiFactory.getRegisteredApi().showTipPopupBanner(user.getTip_popup());
                } else {
                    // Uses ToastHelper with the app's custom toast layout and text id, rather than
                    // the activity-based showToast used elsewhere in this class.
                    ToastHelper.getInstance().showToast(RuntimeData.getInstance().getCurrentActivity(), user.getError_reason(), R.layout.toast_msg, R.id.txt_toast_message);
                }
            }
        });
    }

    /**
     * Posts with a null body to the upgrade path, resolved against the runtime base URL, and
     * parses the answer as UpdateP straight into the caller's callback.
     */
    @Override
    public void fetchUpdate(boolean autoDownload, RequestDataCallback<UpdateP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        HTTPCaller.Instance().post(UpdateP.class, url, null, requestDataCallback);
    }

    @Override
    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        // Delegates to the core object, which issues the request and answers the callback.
        getCore().requestGeneralResult(callback);
    }

    @Override
    public void uploadCid() {
        // Binds the current push client id with a null callback, so the outcome is not observed
        // here.
        ApiFactory.getUserApi().bindPushCid(RuntimeData.getInstance().getCid(), null);
    }

    @Override
    public void reportState(boolean enabled, String param1, String param2, String param3) {
        // Forwards the flag and the three strings unchanged to the base config API.
        ApiFactory.getBaseConfigApi().reportState(enabled, param1, param2, param3);
    }

    /**
     * The file URL doubles as a cache key that marks a download in progress. A non-empty cached
     * value means the download is already running: the user is told so and the method returns.
     * Otherwise "exist" is stored under the URL, and a DownloadTask starts that installs the APK
     * when it finishes. For example, tapping the same link twice stores the marker on the first
     * tap and starts the download, while the second tap only shows the in-progress toast.
     */
    @Override
    public void downloadApk(final String fileUrl) {
        String status = (String) getCore().getCachedValue(fileUrl, false);
        AppCompatActivity appCompatActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!TextUtils.isEmpty(status)) {
            if (appCompatActivity != null) {
                if (appCompatActivity instanceof CoreActivity) {
                    ((CoreActivity) appCompatActivity).showToast("正在下载中");
                }
            }
            return;
        }
        if (appCompatActivity != null) {
            if (appCompatActivity instanceof CoreActivity) {
                ((CoreActivity) appCompatActivity).showToast("开始下载");
            }
        }
        getCore().saveValue(fileUrl, "exist");
        DownloadTask.create().withUrl(fileUrl).withInstallOnFinish(true).withCallback(new RequestDataCallback<DownloadTask>() {
            @Override
            public void dataCallback(DownloadTask task) {
                // Both end states read the URL key again with true as the second argument, whereas
                // the in-progress check above reads it with false. A callback that is neither
                // success nor failure skips this step.
                if (task.isSuccess()) {
                    getCore().getCachedValue(fileUrl, true);
                    // 上报 apk 的鱼游点击
                    Fish fish = (Fish) BaseApiFactory.getAppCore().getCachedValue("apk_fish_click", true);
                    // The fish entry is also read with true. When one is cached, its id and click
                    // source are reported with the kind "apk", and the response gets only the
                    // default callback handling.
                    if (fish != null) {
                        ApiFactory.getUserApi().reportFishClick(fish.getId(), fish.getClick_from(), "apk", new RequestDataCallback<GeneralResultP>() {
                            @Override
                            public void dataCallback(GeneralResultP generalResultP) {
                                super.dataCallback(generalResultP);
                            }
                        });
                    }
                } else if (task.isFailed()) {
                    getCore().getCachedValue(fileUrl, true);
                }
            }
        }).start(false);
    }

    /**
     * Same status rule as checkIdCardStatus: -1 and 2 open the audio tag screen, and any other
     * value shows the status text through this class's delayed showToast.
     */
    public final void checkAudioStatus() {
        if (RuntimeData.getInstance().getUser().getAudio_status() == -1 || RuntimeData.getInstance().getUser().getAudio_status() == 2) {
            openAudioTag();
        } else {
            showToast(RuntimeData.getInstance().getUser().getAudio_status_text());
        }
    }

    @Override
    public void showNotification(Notification notification) {
        // Sends the total unread chat count from ChatListDM to the helper together with each
        // notification.
        NotificationHelper.getInstance().showNotification(ChatListDM.getTotalUnReadCount(), notification);
    }

    /**
     * The whole job goes to AppExecutors.execute, unlike showToast, which uses the main-thread
     * executor. The log is zipped and uploaded with kind "log". The local zip is deleted only
     * after an upload URL comes back, and that URL is then reported. An empty zip name or upload
     * URL ends the job early, so a failed upload leaves the zip on disk.
     */
    @Override
    public void uploadLog() {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = MLog.zipLogFile();
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }
                String fileOssUrl = ApiFactory.getBaseConfigApi().uploadFile(fileName, "log");
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("mlog", "阿里云上传失败");
                    return;
                }
                FileUtil.deleteFile(fileName);
                ApiFactory.getBaseConfigApi().reportLog(fileOssUrl, null);
                MLog.i("mlog", "fileOssUrl " + fileOssUrl);
            }
        });
    }

    public abstract boolean hasPendingTask();

    /**
     * A null or empty user id only logs and opens nothing; otherwise the DAO manager opens the
     * per-user store with the core's context and a null third argument.
     */
    @Override
    public void openDatabase(String user) {
        MLog.i("start", "openDb userId:" + user);
        if (!TextUtils.isEmpty(user)) {
            MLog.i("start run", "openDb userId:" + user);
            DaoManager.instance().open(getCore().getContext(), user, null);
        }
    }

    /**
     * Steps run in order: the debug app-key override, the api_version common HTTP field, the
     * loading of user info, and then camera listening. Camera listening depends on the privacy
     * dialog having been shown. Before that, cameraManager stays null and this class never updates
     * the cached camera flag.
     */
    @Override
    public void initApp() {
        // 测试时候修改umeng key
        if (RuntimeData.getInstance().getAppConfig().getDebug()) {
            RuntimeData.getInstance().getAppConfig().umengKey = "YOUR_UMENG_APP_KEY";
        }
        // Set on HTTPCaller as a common field before user info is loaded, ahead of any request
        // made by the steps that follow.
        HTTPCaller.Instance().updateCommonField("api_version", "2.0");

        RuntimeData.getInstance().initUserInfo();
        if (RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            // 注册相机监听
            cameraManager = (CameraManager) RuntimeData.getInstance().getContext().getSystemService(Context.CAMERA_SERVICE);
            // A null handler makes CameraManager deliver the availability callbacks on the calling
            // thread's Looper.
            cameraManager.registerAvailabilityCallback(cameraCallback, null);
        }
    }

    @Override
    public void afterAppStart() {
        // The superclass runs its start-up work first, before the socket session opens.
        super.afterAppStart();
        // 启动完成后日志
        MLog.i("启动", "afterAppStart");
        SocketClient.getInstance().startSession();
        // The socket session starts every time this runs, but the banner is created only once and
        // only if a user is logged in at that moment. A login that happens later does not create
        // it here.
        if (callBanner == null && RuntimeData.getInstance().isLogin) {
            callBanner = new CallBanner();
        }
    }

    /**
     * Drops references only to UI that is no longer visible: a showing dialog or an added fragment
     * is kept. Each listener is cleared before the reference is dropped, so the released object no
     * longer holds it.
     */
    public void releaseDialogs() {
        if (webViewDialog != null && !webViewDialog.isShowing()) {
            webViewDialog.setListener(null);
            webViewDialog = null;
        }
        if (webViewFragment != null) {
            if (!webViewFragment.isAdded()) {
                webViewFragment.setListener(null);
                webViewFragment = null;
            }
        }
    }

    @Override
    public void exitApp() {
        // exitApp may run without initApp ever registering the camera callback, hence the null
        // check.
        if (cameraManager != null) {
            cameraManager.unregisterAvailabilityCallback(cameraCallback);
        }

        FlowManager.instance().saveToLog();
        // System.exit ends the process, so the flow statistics must be written before this call.
        System.exit(0);
    }

    /**
     * Posts to the main thread with a 200 ms delay and looks up the current activity only when the
     * post runs, so the toast lands on whatever activity is current then. A null activity or one
     * that is not a CoreActivity drops the message.
     */
    @Override
    public void showToast(final String msg) {
        AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                if (activity instanceof CoreActivity) {
                    ((CoreActivity) activity).showToast(msg);
                }
            }
        }, 200L);
    }

    @Override
    public void enterRoom(LiveRoomP liveRoom) {
        // Delegates to ActionDispatcher with this router; handleUrl's room routes build a
        // LiveRoomP and come through here.
        ActionDispatcher.enterRoom(this, liveRoom);
    }

    /**
     * Starts the request and returns false at once; the result arrives later in apiResultCallback.
     */
    @Override
    public boolean openApi(String routeUrl) {
        ApiFactory.getUserApi().fetchApiResult(routeUrl, apiResultCallback);
        return false;
    }

    @Override
    public boolean handleUrl(String url, String callbackUrl, JsCallback callback) {
        if (super.handleUrl(url, callbackUrl, callback)) {
            return true;
        }
        // An empty URL counts as handled, so callers stop looking for another handler.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (url.startsWith("app://main/home")) {
            switchMainTab(new ClientUrl(url).getQuery("tab"));
            return true;
        }
        if (url.startsWith("app://users/idcard_auth")) {
            String type = new ClientUrl(url).getQuery("type");
            // A missing type falls back to "ali_face_verify". The user is refreshed first so that
            // checkIdCardStatus reads the server's current status, and the check runs whatever the
            // refresh returns.
            final String authType = TextUtils.isEmpty(type) ? "ali_face_verify" : type;
            ApiFactory.getUserApi().refreshCurrentUser(new RequestDataCallback<User>() {
                @Override
                public void dataCallback(User user) {
                    checkIdCardStatus(authType);
                }
            });
            return true;
        }
        if (url.startsWith("app://open_notice")) {
            // Prefers the current activity as the context for the notification settings screen and
            // falls back to the application context when there is none.
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity != null) {
                BaseUtil.openNotificationSetting(activity);
            } else {
                BaseUtil.openNotificationSetting(RuntimeData.getInstance().getContext());
            }
            return true;
        }
        if (url.startsWith("app://soft_versions/upgrades")) {
            // The upgrade result goes straight to showUpgradeDialog, which ignores null, so a
            // failed fetch shows nothing.
            fetchUpdate(true, new RequestDataCallback<UpdateP>() {
                @Override
                public void dataCallback(UpdateP updateP) {
                    showUpgradeDialog(updateP);
                }
            });
            return true;
        }
        if (url.startsWith("app://users/feeds")) {
            openMyDynamics();
            return true;
        }
        if (url.startsWith("app://albums")) {
            openMyAlbum();
            return true;
        }
        if (url.startsWith("app://online_service")) {
            // The online service route opens the chat with user id 2.
            openChat(2);
            return true;
        }
        if (url.startsWith("app://users/beauty_properties")) {
            openBeautyOptions();
            return true;
        }
        if (url.startsWith("app://users/profile")) {
            // A non-empty open value is stored under the "open" key before the profile screen
            // opens. user_id must be numeric because Integer.parseInt throws NumberFormatException
            // otherwise; without a user_id only the store happens.
            ClientUrl uri = new ClientUrl(url);
            String userId = uri.getQuery("user_id");
            String open = uri.getQuery("open");
            if (!TextUtils.isEmpty(open)) {
                getCore().saveValue("open", open);
            }
            if (!TextUtils.isEmpty(userId)) {
                openUserDetail(Integer.parseInt(userId));
            }
            return true;
        }
        if (url.startsWith("app://users/complete_profile")) {
            openCompleteProfile();
            return true;
        }
        if (url.startsWith("app://users/bind_mobile")) {
            openBindMobile();
            return true;
        }
        if (url.startsWith("app://users/setting")) {
            openMySettings();
            return true;
        }
        if (url.startsWith("app://users/real_person_auth")) {
            // Same refresh-then-check pattern as idcard_auth, so checkRealPersonStatus reads the
            // refreshed real-person status.
            ApiFactory.getUserApi().refreshCurrentUser(new RequestDataCallback<User>() {
                @Override
                public void dataCallback(User user) {
                    checkRealPersonStatus();
                }
            });
            return true;
        }
        if (url.startsWith("app://users/audio_tag")) {
            checkAudioStatus();
            return true;
        }
        if (url.startsWith("app://users/edit_profile")) {
            // A non-empty type is stored under the "type" key before the edit screen opens; it is
            // not passed as an argument.
            String type = new ClientUrl(url).getQuery("type");
            if (!TextUtils.isEmpty(type)) {
                getCore().saveValue("type", type);
            }
            openEditInfo();
            return true;
        }
        if (url.startsWith("app://users/visitors")) {
            openVisitors();
            return true;
        }
        if (url.startsWith("app://users/blacklist")) {
            openUserBlacklist();
            return true;
        }
        if (url.startsWith("app://groups/list")) {
            openGroupChatList();
            return true;
        }
        if (url.startsWith("app://chats/send")) {
            // A missing receiver_id counts as handled and opens nothing. open may be null and is
            // passed as it is, with "url" as the third value of the form.
            ClientUrl uri = new ClientUrl(url);
            String receiverId = uri.getQuery("receiver_id");
            if (TextUtils.isEmpty(receiverId)) {
                return true;
            }
            String open = uri.getQuery("open");
            openChat(new UserForm(Integer.parseInt(receiverId), open, "url"));
            return true;
        }
        if (url.startsWith("app://users/room")) {
            // Builds a one-room LiveRoomP from a bare User that has only its id set, marked as
            // coming from a client URL. For example, user_id=7&red_packet_id=3 produces one room
            // for user 7 with red packet id "3"; without red_packet_id that value is null.
            ClientUrl uri = new ClientUrl(url);
            String userId = uri.getQuery("user_id");
            if (TextUtils.isEmpty(userId)) {
                return true;
            }
            String redPacketId = uri.getQuery("red_packet_id");
            User user = new User();
            user.setId(Integer.parseInt(userId));
            LiveRoomP liveRoomP = new LiveRoomP();
            liveRoomP.setFromClientUrl(true);
            List<Room> rooms = new ArrayList<>();
            rooms.add(user.toRoom());
            liveRoomP.setRooms(rooms);
            liveRoomP.setRedPacketId(redPacketId);
            enterRoom(liveRoomP);
            return true;
        }
        if (url.startsWith("app://rooms/enter_room")) {
            String userId = new ClientUrl(url).getQuery("user_id");
            if (TextUtils.isEmpty(userId)) {
                return true;
            }
            if (TextUtils.equals(userId, RuntimeData.getInstance().getUserId())) {
                return true;
            }
            User user = new User();
            user.setId(Integer.parseInt(userId));
            LiveRoomP liveRoomP = new LiveRoomP();
            liveRoomP.setFromClientUrl(true);
            List<Room> rooms = new ArrayList<>();
            rooms.add(user.toRoom());
            liveRoomP.setRooms(rooms);
            enterRoom(liveRoomP);
            return true;
        }
        if (url.startsWith("app://advises")) {
            openFeedback();
            return true;
        }
        if (url.startsWith("app://guards/ranking")) {
            String userId = new ClientUrl(url).getQuery("user_id");
            if (!TextUtils.isEmpty(userId)) {
                openUserGuards(Integer.parseInt(userId));
            }
            return true;
        }
        if (url.startsWith("app://guards")) {
            openGuards();
            return true;
        }
        if (url.startsWith("app://invite")) {
            // Shows the invite share only when type is present; in both cases the URL counts as
            // handled.
            String type = new ClientUrl(url).getQuery("type");
            if (!TextUtils.isEmpty(type)) {
                showInviteShare(type);
            }
            return true;
        }
        if (url.startsWith("app://users/noble_setting")) {
            openNobleSettings();
            return true;
        }
        if (url.startsWith("app://dialogs/fast")) {
            // type may be null and is passed to openSpeedDating as it is.
            openSpeedDating(new ClientUrl(url).getQuery("type"));
            return true;
        }
        // Unlike the other routes, a call URL missing user_id or type returns false and reports
        // the URL as not handled.
        boolean isCallDialog = url.startsWith("app://dialogs/call");
        // Starts at 0, the value the voice-room branch keeps when voice_room_id is absent.
        int voiceRoomId = 0;
        if (isCallDialog) {
            ClientUrl uri = new ClientUrl(url);
            String userId = uri.getQuery("user_id");
            String type = uri.getQuery("type");
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(type)) {
                User user = new User();
                user.setId(Integer.parseInt(userId));
                // Goes through ApiFactory.getRegisteredApi() rather than calling openCallDialog on
                // this instance directly.
                ApiFactory.getRegisteredApi().openCallDialog(user, type);
                return true;
            }
            return false;
        }
        if (url.startsWith("app://go_back")) {
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            // Finishes the current activity only when it is usable and canGoBack allows it; the
            // route counts as handled in both cases.
            if (Util.isActivityUseable(activity) && canGoBack()) {
                activity.finish();
            }
            return true;
        } else {
            if (url.startsWith("app://toast")) {
                handleToastUrl(url);
                return true;
            }
            if (url.startsWith("app://daily_bonus")) {
                // showDailyBonus is called with a null interaction, so subclasses must handle null
                // here.
                showDailyBonus(null);
                return true;
            }
            if (url.startsWith("app://about_us")) {
                openAboutUs();
                return true;
            }
            if (url.startsWith("app://users/cancellation")) {
                requestAccountCancellation(new ClientUrl(url).getQuery("user_id"));
                return true;
            }
            if (url.startsWith("app://adolescent_model")) {
                openTeenagersStatus();
                return true;
            }
            if (url.startsWith("app://family/create")) {
                openCreateFamily();
                return true;
            }
            if (url.startsWith("app://family/tab")) {
                openFamilyList(new ClientUrl(url).getQuery("type"));
                return true;
            }
            if (url.startsWith("app://family/detail")) {
                openFamilyDetail(new ClientUrl(url).getQuery("family_id"));
                return true;
            }
            if (url.startsWith("app://family/auth_list")) {
                openFamilyApplies(new ClientUrl(url).getQuery("family_id"));
                return true;
            }
            if (url.startsWith("app://family/chats")) {
                ClientUrl uri = new ClientUrl(url);
                String familyId = uri.getQuery("family_id");
                String redPacketId = uri.getQuery("red_packet_id");
                // family_id goes straight to Integer.parseInt with no emptiness check, so it must
                // be present and numeric, otherwise NumberFormatException is thrown. red_packet_id
                // may be null.
                openFamilyChat(Integer.parseInt(familyId), redPacketId);
                return true;
            }
            if (url.startsWith("app://users/fee_set")) {
                openFeeSettings();
                return true;
            }
            if (url.startsWith("app://meet_permission_setting")) {
                openPermissionSettings();
                return true;
            }
            if (url.startsWith("app://video_dating")) {
                openVideoDating();
                return true;
            }
            if (url.startsWith("app://users/dialog")) {
                openGarvaVex();
                return true;
            }
            if (url.startsWith("app://users/cover_video")) {
                openCoverVideo();
                return true;
            }
            if (url.startsWith("app://plugin_beauty_upgrade")) {
                // The plugin update request is answered by pluginUpdateCallback, which shows
                // either the upgrade dialog or the error reason.
                ApiFactory.getUserApi().fetchPluginUpdate("upgrade", pluginUpdateCallback);
                return true;
            }
            if (url.startsWith("app://notify_permission_setting")) {
                openNotificationSettings();
                return true;
            }
            if (url.startsWith("app://users/quick_reply")) {
                openQuickReplyList(new ClientUrl(url).getQuery("type"));
                return true;
            }
            if (url.startsWith("app://gifts/histories")) {
                openMyGifts();
                return true;
            }
            // The prefix is matched exactly as spelled here, so links must use that spelling to
            // reach the follows screen.
            if (url.startsWith("app://firends/follow")) {
                openFollows();
                return true;
            }
            if (url.startsWith("app://users/my_auth")) {
                openMyAuth();
                return true;
            }
            if (url.startsWith("app://voice_room/create")) {
                String familyId = new ClientUrl(url).getQuery("family_id");
                // Creating a voice room needs a family_id; without one the URL is still treated as
                // handled.
                if (!TextUtils.isEmpty(familyId)) {
                    openCreateVoiceRoom(familyId);
                }
                return true;
            }
            if (url.startsWith("app://voice_rooms/enter")) {
                ClientUrl uri = new ClientUrl(url);
                // A missing family_id becomes 0, and only ids above 1 enter the room, so 0 and 1
                // are only logged. For example, family_id=5&voice_room_id=9&red_packet_id=4 builds
                // Family 5 with voice room 9 and red packet "4", which then goes to
                // enterFamilyVoiceRoom.
                String familyIdText = uri.getQuery("family_id");
                String redPacketId = uri.getQuery("red_packet_id");
                String voiceRoomIdText = uri.getQuery("voice_room_id");
                int familyId;
                if (!TextUtils.isEmpty(familyIdText)) {
                    familyId = Integer.parseInt(familyIdText);
                } else {
                    familyId = 0;
                }
                if (!TextUtils.isEmpty(voiceRoomIdText)) {
                    voiceRoomId = Integer.parseInt(voiceRoomIdText);
                }
                if (familyId > 1) {
                    Family family = new Family();
                    family.setId(familyId);
                    family.setRedPacketId(redPacketId);
                    family.setVoice_room_id(voiceRoomId);
                    enterFamilyVoiceRoom(family);
                } else {
                    MLog.i("family_chat", "BaseFunctionRouterImpl familyId 不正确");
                }
                return true;
            }
            if (url.startsWith("app://red_packet/send")) {
                ClientUrl uri = new ClientUrl(url);
                String userId = uri.getQuery("user_id");
                String from = uri.getQuery("from");
                // The constructor receives the literal strings "send_redpacket" and "chat"
                // together with the user_id text, which may be null. The from value is attached
                // afterwards and may also be null.
                RedPacket redPacket = new RedPacket("send_redpacket", "chat", userId);
                redPacket.setFrom(from);
                openRedPacket(redPacket);
                return true;
            }
            if (url.startsWith("app://complain")) {
                String userId = new ClientUrl(url).getQuery("user_id");
                // Opens the report screen only for a present user_id, which must be numeric for
                // parseInt.
                if (!TextUtils.isEmpty(userId)) {
                    openReport(Integer.parseInt(userId));
                }
                return true;
            }
            if (url.startsWith("app://feeds/detail")) {
                // feed_id is passed through as text and may be null.
                openDynamicDetail(new ClientUrl(url).getQuery("feed_id"));
                return true;
            }
            if (url.startsWith("app://medals")) {
                String userId = new ClientUrl(url).getQuery("user_id");
                // Without a user_id the form keeps its default userid, and the medals screen still
                // opens.
                UserForm userForm = new UserForm();
                if (!TextUtils.isEmpty(userId)) {
                    userForm.userid = Integer.parseInt(userId);
                }
                openMedals(userForm);
                return true;
            }
            if (url.startsWith("app://feeds/create")) {
                openCreateDynamic();
                return true;
            }
        }
        // Reached when no prefix matched, or for a call URL that lacks its parameters; false lets
        // the caller fall back to other handling.
        return false;
    }

    public final void handleToastUrl(String url) {
        ClientUrl uri = new ClientUrl(url);
        String content = uri.getQuery("content");

        // 为 2 时关闭当前页面
        String closePopup = uri.getQuery("close_popup");

        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            if (TextUtils.equals("2", closePopup)) {
                // 主页面不需要关闭
                if (!activity.getClass().getSimpleName().equalsIgnoreCase(mainActivity().getSimpleName())) {
                    activity.finish();
                }
            }
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }
        showToast(content);
    }

    /**
     * A null update does nothing. The update is marked for manual download before it is shown.
     * Confirm does nothing in this listener, and cancel sends a "popup"/"upgrade" feedback entry
     * through the core.
     */
    public final void showUpgradeDialog(UpdateP updateP) {
        if (updateP == null) {
            return;
        }
        updateP.isManualDownload = true;
        UpgradeDialogHelper.show(getCore(), updateP, new DialogListener() {
            @Override
            public void confirm(Dialog dialog) {

            }

            @Override
            public void cancel(Dialog dialog) {
                getCore().sendFeedback("", "popup", "upgrade", 0, null);
            }
        });
    }

    @Override
    public boolean handleWeixinSdk(PayForm payForm) {
        MLog.i("pay", "开启微信支付");
        return WechatPayer.getInstance().pay(payForm);
    }

    @Override
    public boolean handleAlipaySdk(PayForm payForm) {
        MLog.i("pay", "开启支付宝支付");
        return AlipayPayer.getInstance().pay(payForm);
    }

    /**
     * Exposed to web pages through the WebView JavaScript bridge, which calls it on its own
     * background thread rather than the UI thread. The string goes to the core bridge's openUrl,
     * and the page always gets the fixed text "JsCallback" back.
     */
    @JavascriptInterface
    public String getClientUrl(String line) {
        // 回调客户端
        MLog.i("ansen", "111回掉客户端:" + line);
        getCore().getBridge().openUrl(line);
        return "JsCallback";
    }

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    public void setPageListener(ActivityListener listener) {
        this.pageListener = listener;
    }

    /**
     * Clears only listener; pageListener keeps its value.
     */
    public void clearListener() {
        this.listener = null;
    }

    public boolean hasPageHost() {
        return pageHost != null;
    }

    public PageHost getPageHost() {
        return pageHost;
    }

    /**
     * A null or empty URL or a null activity does nothing. While a dialog is already showing, the
     * new URL is ignored instead of replacing the page. The listener is attached before loadUrl is
     * called.
     */
    public final void showWebViewDialog(String url, SimpleCoreActivity activity) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (activity == null) {
            return;
        }

        // 已经在显示
        if (webViewDialog != null && webViewDialog.isShowing()) {
            return;
        }
        webViewDialog = new WebViewDialog(activity);
        webViewDialog.setListener(pageListener);
        webViewDialog.loadUrl(url);
    }

    /**
     * Returns false when no flag is cached, when the value is null, or when reading or casting it
     * throws, for example because a non-Boolean was stored under the key. Otherwise it returns the
     * last value written by cameraCallback.
     */
    public boolean isCameraUsed() {
        Boolean cameraStart;
        try {
            cameraStart = (Boolean) BaseApiFactory.getAppCore().getCachedValue("camera_is_used", false);
            if (cameraStart == null) {
                cameraStart = false;
            }
        } catch (Exception e) {
            cameraStart = false;
        }
        return cameraStart;
    }

    @Override
    public void openRealPersonAuthResult(RealPersonAuth auth) {
        ActionDispatcher.openRealPersonAuthResult(this, auth);
    }

    /**
     * Statuses -1 and 2 open real-person authentication. Status 0 picks the under-review message,
     * and any other status keeps the already-passed message; status 1, for example, shows the
     * passed text. As in checkIdCardStatus, the current activity must be a BaseActivity or null.
     */
    public final void checkRealPersonStatus() {
        User user = RuntimeData.getInstance().getUser();
        if (user.getReal_person_status() == -1 || user.getReal_person_status() == 2) {
            openRealPersonAuth();
        } else {
            BaseActivity activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            String toast = "你已经通过认证";
            if (user.getReal_person_status() == 0) {
                toast = "真人认证审核中请稍后再试";
            }
            activity.showToast(toast);
        }
    }

    @Override
    public void openNickname(UserOptionP protocol, String nickname) {
        ActionDispatcher.openNickname(this, protocol, nickname);
    }

    public abstract void updateUserField(String key, String value);

    /**
     * Empty in this class, so both arguments are ignored unless a subclass overrides it.
     */
    @Override
    public void setThemeOption(int option, String value) {

    }

    /**
     * Reads the cached "auth_version" entry with false. Only a present entry that flags the
     * district returns true, so a missing cache counts as not blocked.
     */
    public boolean isAuthBlockDistrict() {
        AuthVersion authVersion = (AuthVersion) getCore().getCachedValue("auth_version", false);
        if (authVersion != null && authVersion.isIs_auth_block_district()) {
            return true;
        }
        return false;
    }

    /**
     * Plain negation of isAuthBlockDistrict, with the same rule that a missing cache means not
     * blocked.
     */
    public boolean isAuthNotBlocked() {
        return !isAuthBlockDistrict();
    }

    /**
     * Like the other one-line open and show overrides in this class, this only passes this router
     * and the arguments to ActionDispatcher, which does the work.
     */
    @Override
    public void openDeleteAccount() {
        ActionDispatcher.openDeleteAccount(this);
    }

    @Override
    public void openFamilyMembers(Family family) {
        ActionDispatcher.openFamilyMembers(this, family);
    }

    @Override
    public void openCreateFamily() {
        ActionDispatcher.openCreateFamily(this);
    }

    @Override
    public void openMedals(UserForm userForm) {
        ActionDispatcher.openMedals(this, userForm);
    }

    @Override
    public void openAboutUs() {
        ActionDispatcher.openAboutUs(this);
    }

    @Override
    public void openFamilyJoinCondition(Family family) {
        ActionDispatcher.openFamilyJoinCondition(this, family);
    }

    @Override
    public void openFamilyManagement(Family family) {
        ActionDispatcher.openFamilyManagement(this, family);
    }

    @Override
    public void openGroupMembers(GroupChat chat) {
        ActionDispatcher.openGroupMembers(this, chat);
    }

    @Override
    public void openFamilyChat(Family family) {
        ActionDispatcher.openFamilyChat(this, family);
    }

    @Override
    public void openAnchorEvaluate(String userId) {
        ActionDispatcher.openAnchorEvaluate(this, userId);
    }

    @Override
    public void openFamilyChat(int familyId, String redPacketId) {
        ActionDispatcher.openFamilyChat(this, familyId, redPacketId);
    }

    @Override
    public void openFamilyVoiceRoom(int familyId, String redPacketId) {
        ActionDispatcher.openFamilyVoiceRoom(this, familyId, redPacketId);
    }

    @Override
    public void showInteraction(final InterAction interAction) {
        ActionDispatcher.showInteraction(this, interAction);
    }

    @Override
    public void openCreateDynamic() {
        ActionDispatcher.openCreateDynamic(this);
    }

    /**
     * The numeric policy id is turned into text and passed as the URL argument of
     * openActivityWithUrl.
     */
    public void openUserPolicy(int userPolicyId) {
        openActivityWithUrl(UserPolicyActivity.class, String.valueOf(userPolicyId));
    }

    @Override
    public void openFamilyApplies(String redPacketId) {
        ActionDispatcher.openFamilyApplies(this, redPacketId);
    }

    @Override
    public void openChat(UserForm userForm) {
        ActionDispatcher.openChat(this, userForm);
    }

    @Override
    public void openUserDetail(UserForm userForm) {
        ActionDispatcher.openUserDetail(this, userForm);
    }

    @Override
    public void openDynamicDetail(UserForm userForm) {
        ActionDispatcher.openDynamicDetail(this, userForm);
    }

    @Override
    public void openReport(UserForm userForm) {
        ActionDispatcher.openReport(this, userForm);
    }

    @Override
    public void openTeenagersPassword(Form form) {
        ActionDispatcher.openTeenagersPassword(this, form);
    }

    @Override
    public void openFullScreenVideo(VideoForm form) {
        ActionDispatcher.openFullScreenVideo(this, form);
    }

    @Override
    public void openVideoGoddess() {
        ActionDispatcher.openVideoGoddess(this);
    }

    @Override
    public void openGeneralSettings() {
        ActionDispatcher.openGeneralSettings(this);
    }

    @Override
    public void openMyAlbum() {
        ActionDispatcher.openMyAlbum(this);
    }

    public abstract void openQuickReplyList(String tip);

    @Override
    public void openGoddessSettings() {
        ActionDispatcher.openGoddessSettings(this);
    }

    @Override
    public void openFollows() {
        ActionDispatcher.openFollows(this);
    }

    @Override
    public void openVoiceRoomBackground(FamilyVoiceRoomP familyVoiceRoomP) {
        ActionDispatcher.openVoiceRoomBackground(this, familyVoiceRoomP);
    }

    @Override
    public void openPrivacySettings() {
        ActionDispatcher.openPrivacySettings(this);
    }

    @Override
    public void showShareDialog(ShareParam param) {
        ActionDispatcher.showShareDialog(this, param);
    }

    @Override
    public void openMyDynamics() {
        ActionDispatcher.openMyDynamics(this);
    }

    @Override
    public void shareToFriends(ShareParam param) {
        ActionDispatcher.shareToFriends(this, param);
    }

    @Override
    public void openPermissionSettings() {
        ActionDispatcher.openPermissionSettings(this);
    }

    @Override
    public void openAudioTag() {
        ActionDispatcher.openAudioTag(this);
    }

    @Override
    public void openUserDetail(int userId) {
        ActionDispatcher.openUserDetail(this, userId);
    }

    @Override
    public void openSayHello() {
        ActionDispatcher.openSayHello(this);
    }

    @Override
    public void openBindMobile() {
        ActionDispatcher.openBindMobile(this);
    }

    @Override
    public void openMonologue(String monologue) {
        ActionDispatcher.openMonologue(this, monologue);
    }

    @Override
    public void openGuards() {
        ActionDispatcher.openGuards(this);
    }

    @Override
    public void openTeenagers() {
        ActionDispatcher.openTeenagers(this);
    }

    @Override
    public void openNobleSettings() {
        ActionDispatcher.openNobleSettings(this);
    }

    @Override
    public void openMyGifts() {
        ActionDispatcher.openMyGifts(this);
    }

    @Override
    public void openVoiceRoomFinish(String param) {
        ActionDispatcher.openVoiceRoomFinish(this, param);
    }

    /**
     * Empty in this class; the data hooks that follow return null and the event hooks do nothing
     * unless a subclass overrides them.
     */
    public void onDynamicUpdated(String path, Dynamic body) {

    }

    public Dynamic getDynamic(String path) {
        return null;
    }

    public UserListP getUserListCache(String onlyHasSeat) {
        return null;
    }

    public void onUserUpdated(User user) {

    }

    public void onUserListLoaded(String source, UserListP userListP) {

    }

    @Override
    public void openChat(int userId) {
        ActionDispatcher.openChat(this, userId);
    }

    public Map<String, Dynamic> getDynamicMap() {
        return null;
    }

    @Override
    public void openFamilyList(String type) {
        ActionDispatcher.openFamilyList(this, type);
    }

    public void onMedalUpdated(MedalWS medalWS) {

    }

    @Override
    public void openVideoDating() {
        ActionDispatcher.openVideoDating(this);
    }

    @Override
    public void openGroupChat(GroupChat groupChat) {
        ActionDispatcher.openGroupChat(this, groupChat);
    }

    @Override
    public void openReport(int userId) {
        ActionDispatcher.openReport(this, userId);
    }

    @Override
    public void openCoverVideo() {
        ActionDispatcher.openCoverVideo(this);
    }

    @Override
    public void openAccountSettings() {
        ActionDispatcher.openAccountSettings(this);
    }

    @Override
    public void openVoiceRoomRank(VoiceRoomBaseP protocol) {
        ActionDispatcher.openVoiceRoomRank(this, protocol);
    }

    @Override
    public void openTeenagersStatus() {
        ActionDispatcher.openTeenagersStatus(this);
    }

    @Override
    public void openPicturePreview(ShareMenuListener shareMenuListener) {
        ActionDispatcher.openPicturePreview(this, shareMenuListener);
    }

    @Override
    public void openDynamicNotify() {
        ActionDispatcher.openDynamicNotify(this);
    }

    @Override
    public void openCallLog() {
        ActionDispatcher.openCallLog(this);
    }

    @Override
    public void openLivingCamera() {
        ActionDispatcher.openLivingCamera(this);
    }

    @Override
    public void openFamilyVoiceRoom(int familyId) {
        ActionDispatcher.openFamilyVoiceRoom(this, familyId);
    }

    @Override
    public void openFeedback() {
        ActionDispatcher.openFeedback(this);
    }

    @Override
    public void openFeeSettings() {
        ActionDispatcher.openFeeSettings(this);
    }

    @Override
    public void openMyAuth() {
        ActionDispatcher.openMyAuth(this);
    }

    /**
     * Only the family's id and red packet id reach openFamilyVoiceRoom; other Family fields, such
     * as the voice room id, are not passed on.
     */
    public void enterFamilyVoiceRoom(Family family) {
        openFamilyVoiceRoom(family.getId(), family.getRedPacketId());
    }

    @Override
    public void openFamilyUpdate(Family family, int requestCode) {
        ActionDispatcher.openFamilyUpdate(this, family, requestCode);
    }

    @Override
    public void openUserGuards(int userId) {
        ActionDispatcher.openUserGuards(this, userId);
    }

    @Override
    public void openFamilyDetail(String familyId) {
        ActionDispatcher.openFamilyDetail(this, familyId);
    }

    @Override
    public void openDynamicDetail(String dynamicId) {
        ActionDispatcher.openDynamicDetail(this, dynamicId);
    }

    @Override
    public void showCallDialog() {
        ActionDispatcher.showCallDialog(this);
    }

    @Override
    public void openCommonWords() {
        ActionDispatcher.openCommonWords(this);
    }

    @Override
    public void openCreateVoiceRoom(String familyId) {
        ActionDispatcher.openCreateVoiceRoom(this, familyId);
    }

    @Override
    public void openSpeedDating(String type) {
        ActionDispatcher.openSpeedDating(this, type);
    }

    @Override
    public void showThrowBallDialog(ThrowBallDialogInfo throwBallDialogInfo) {
        ActionDispatcher.showThrowBallDialog(this, throwBallDialogInfo);
    }

    @Override
    public void openRedPacketRain(InterAction interAction) {
        ActionDispatcher.openRedPacketRain(this, interAction);
    }

    @Override
    public void showInviteShare(String type) {
        ActionDispatcher.showInviteShare(this, type);
    }

    @Override
    public void openUserSetting() {
        ActionDispatcher.openUserSetting(this);
    }

    @Override
    public void openBlacklist() {
        ActionDispatcher.openBlacklist(this);
    }

    @Override
    public void openNotifyPermissionSetting() {
        ActionDispatcher.openNotifyPermissionSetting(this);
    }

    @Override
    public void openQuickReply(String type) {
        ActionDispatcher.openQuickReply(this, type);
    }

    @Override
    public void openDetail(String id) {
        ActionDispatcher.openDetail(this, id);
    }

    @Override
    public void openBeautySetting() {
        ActionDispatcher.openBeautySetting(this);
    }

    @Override
    public void openEditInfo(User user) {
        ActionDispatcher.openEditInfo(this, user);
    }

    @Override
    public void openFamilyPage(Family family) {
        ActionDispatcher.openFamilyPage(this, family);
    }

    @Override
    public void openByKey(String key) {
        ActionDispatcher.openByKey(this, key);
    }

    @Override
    public void openRealPersonAuth() {
        ActionDispatcher.openRealPersonAuth(this);
    }

    @Override
    public void openGroupList() {
        ActionDispatcher.openGroupList(this);
    }

    /**
     * UI actions left to subclasses. Several are called from this class: openRedPacket and
     * showDailyBonus from handleUrl, openBeautyOptions and openUserBlacklist from routes, and
     * showRechargeDialog, showTipPopup and showTipPopupBanner from apiResultCallback.
     */
    public abstract boolean canOpenRedPacket(RedPacket redPacket);

    public abstract void openRedPacket(RedPacket redPacket);

    public abstract void showDailyBonus(InterAction interAction);

    public abstract void openBeautyOptions();

    public abstract void openUserBlacklist();

    public abstract void playRoomGiftAnimation(Gift gift);

    public abstract void playGiftAnimation(Gift gift);

    public abstract void showRechargeDialog(Recharge recharge);

    public abstract void showNotifyDialog(Notify notify);

    public abstract void showTipPopup(TipPopup tipPopup);

    public abstract void showTipPopupBanner(TipPopup tipPopup);

    public abstract void showAgoraDialog(AgoraDialog agoraDialog);

    public abstract void showSessionKickDialog(InterAction interAction);

    public abstract void showInterAction(InterAction interAction);

    public abstract void showGiftActionDialog(InterAction interAction);

    public abstract void showInteractionDialog(InterAction interAction);

    public abstract void showDisturbGuide(InterAction interAction);

    public abstract void showCallDialog(User user, String type, String from);

    public abstract void openCallDialog(User user, String type);

    public abstract void refreshRoomList();

    public abstract void showPendingCallDialog();

    public abstract String getCurrentTag();

    public abstract void playRing(Ring ring, boolean isMine);

    /**
     * Default hooks: no overlay view, no user-list cache, and no-op gift, medal and interaction
     * notices until a subclass overrides them.
     */
    public View getOverlayView() {
        return null;
    }

    public void onRoomCodeChanged(String code) {

    }

    public boolean hasUserListCache(String key) {
        return false;
    }

    public void showGiftTips(String str) {

    }

    public void onInterActionShown(InterAction interAction) {

    }

    public void showMedalDialog(MedalWS medalWS) {

    }

    /**
     * Always false in this class, independent of the app config debug flag that initApp reads.
     */
    @Override
    public boolean isDebugMode() {
        return false;
    }

    /**
     * Both checks report false by default, meaning no chat list dialog was shown and no voice room
     * is open.
     */
    public boolean showChatListDialog() {
        return false;
    }

    public boolean isVoiceRoomOpen() {
        return false;
    }

    /**
     * Empty in this class; it does something only when a subclass overrides it.
     */
    public void downloadBottom() {

    }
}
