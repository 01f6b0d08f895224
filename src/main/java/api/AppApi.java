package api;

import android.app.Notification;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;

import callback.JsCallback;

/**
 * @description 全局通用接口
 */
public interface AppApi {

	/**
	 * 显示提示
	 */
	void showToast(String string);
	
	/**
	 * 判断
	 */
	boolean isSupported(String string);
	
	/**
	 * 获取更新
	 */
	void fetchUpdate(boolean isAuto, RequestDataCallback<UpdateP> requestDataCallback);
	
	/**
	 * 重启
	 */
	void restartApp();
	
	/**
	 * 刷新
	 */
	void refreshAppState();

	/**
	 * 重置
	 */
	void resetAppState();
	
	/**
	 * 记录事件
	 */
	void logEvent(String string);

	/**
	 * 保存键
	 * @param key
	 */
	void saveAppKey(String key);
	/**
	 * 保存
	 * @param data
	 * @param key
	 */
	void saveAppPair(String data, String key);
	/**
	 * 设置flag
	 */
	void saveAppFlag(boolean isFirst, String key, String key2, String lable);
	
	/**
	 * 设置选项
	 */
	void setAppOption(String key, boolean flag);

	/**
	 * 启动
	 */
	void startService();
	
	/**
	 * 停止服务
	 */
	void stopService();
	
	/**
	 * 重置
	 */
	void clearSession();
	
	/**
	 * 注册
	 */
	void registerListener(String string, JsCallback jsCallback);
	
	/**
	 * 取消注册
	 */
	void unregisterListener(String string, JsCallback jsCallback);

	/**
	 * 判断debug
	 */
	boolean isDebugMode();

	/**
	 * 获取定位
	 */
	void fetchLocation(RequestDataCallback<Location> data);
	
	/**
	 * 分享
	 */
	void shareContent(ShareB shareContent);
	
	/**
	 * 打开链接
	 */
	void openUrl(String url);
	
	/**
	 * 判断是否安装
	 */
	boolean isAppInstalled(String packageName);

	/**
	 * Unlike most methods here, the result arrives through a JsCallback, not a
	 * RequestDataCallback. Callers bridging to script code should use this overload.
	 */
	void loginWithCallback(ThirdLogin entity, String type, JsCallback lisenter);

	/**
	 * 显示通知
	 * @param notification
	 */
	void  showNotification(Notification notification);

	/**
	 * The response type is ClientThemesP, which differs from the theme setter below. Fetching does
	 * not by itself apply a theme.
	 */
	void fetchClientThemes(RequestDataCallback<ClientThemesP> requestDataCallback);

	/**
	 * The key is an int while the value is a String. A caller passing a String key will not
	 * compile against this signature.
	 */
	void setThemeOption(int key, String value);

	/**
	 * This takes no arguments and returns nothing, so any failure during setup cannot be reported
	 * back through this call.
	 */
	void initApp();

	void fetchGeneralResult(RequestDataCallback<GeneralResultP> data);

	/**
	 * The boolean comes first and the callback yields a Boolean, not a protocol object.
	 */
	void fetchBooleanResult(boolean paramCallback, RequestDataCallback<Boolean> data);

	/**
	 * Same name and signature as ConfigApi.fetchPaymentsByName. The two are separate declarations
	 * on separate interfaces.
	 */
	void fetchPaymentsByName(String type, RequestDataCallback<PaymentsP> data);

	/**
	 * This is a synchronous check that returns directly with no callback, so it can be used in a
	 * plain if before issuing requests.
	 */
	boolean isNetworkAvailable();

	/**
	 * The returned manager exposes the cached protocol URLs. The fetch below supplies a
	 * ProtocolUrlListP.
	 */
	ProtocolUrlManager getProtocolUrlManager();

	/**
	 * The result type ProtocolUrlListP is what the manager's cacheProtocolUrls list would be built
	 * from.
	 */
	void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> requestDataCallback);

	/**
	 * The four String arguments are positional and all the same type, so swapping two of them
	 * still compiles.
	 */
	void fetchGeneralByFourKeys(String f, String s, String f1, String s1, RequestDataCallback<GeneralResultP> data);

	/**
	 * This takes no arguments and returns nothing, so callers get no signal when clearing
	 * finishes.
	 */
	void clearAppCache();

	/**
	 * This takes a single value with no key, unlike saveAppPair which takes both.
	 */
	void saveAppValue(String value);

}
