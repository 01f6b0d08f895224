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
	void showToast(String message);
	
	/**
	 * 判断系统功能
	 */
	boolean isSupported(String feature);
	
	/**
	 * 获取更新
	 */
	void fetchUpdate(boolean isAuto, RequestDataCallback<UpdateP> callback);
	
	/**
	 * 启动完成后
	 */
	void afterAppStart();
	
	/**
	 * 上传日志
	 */
	void uploadLog();

	/**
	 * 重置
	 */
	void resetAppState();
	
	/**
	 * 打开用户数据库
	 */
	void openDatabase(String userId);

	/**
	 * 保存键
	 * @param key
	 */
	void saveAppKey(String key);
	/**
	 * 退出登录
	 * @param sid
	 * @param url
	 */
	void logout(String sid, String url);
	/**
	 * 跳转主页面
	 */
	void openMainScreen(boolean isFirst, String key, String key2, String label);
	
	/**
	 * 打开网页
	 */
	void openWebPage(String url, boolean deeplinkBack);

	/**
	 * 启动
	 */
	void startService();
	
	/**
	 * 停止服务
	 */
	void stopService();
	
	/**
	 * 初始化
	 */
	void initApp();
	
	/**
	 * 注册
	 */
	void registerListener(String name, JsCallback jsCallback);
	
	/**
	 * 取消注册
	 */
	void unregisterListener(String name, JsCallback jsCallback);

	/**
	 * 判断debug
	 */
	boolean isDebugMode();

	/**
	 * 获取定位
	 */
	void fetchLocation(RequestDataCallback<Location> callback);
	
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
	void loginWithCallback(ThirdLogin entity, String type, JsCallback callback);

	/**
	 * 显示通知
	 * @param notification
	 */
	void  showNotification(Notification notification);

	/**
	 * The response type is ClientThemesP, which differs from the theme setter below. Fetching does
	 * not by itself apply a theme.
	 */
	void fetchClientThemes(RequestDataCallback<ClientThemesP> callback);

	/**
	 * The key is an int while the value is a String. A caller passing a String key will not
	 * compile against this signature.
	 */
	void setThemeOption(int key, String value);

	/**
	 * Ends the process. This takes no arguments and returns nothing.
	 */
	void exitApp();

	void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback);

	/**
	 * The boolean comes first and the callback yields a Boolean, not a protocol object.
	 */
	void fetchBooleanResult(boolean value, RequestDataCallback<Boolean> callback);

	/**
	 * Same name and signature as ConfigApi.fetchPaymentsByName. The two are separate declarations
	 * on separate interfaces.
	 */
	void fetchPaymentsByName(String type, RequestDataCallback<PaymentsP> callback);

	/**
	 * Whether the screen in front is the web screen. This is a synchronous check that returns
	 * directly with no callback.
	 */
	boolean isWebPageInFront();

	/**
	 * The returned manager exposes the cached protocol URLs. The fetch below supplies a
	 * ProtocolUrlListP.
	 */
	ProtocolUrlManager getProtocolUrlManager();

	/**
	 * The result type ProtocolUrlListP is what the manager's cacheProtocolUrls list would be built
	 * from.
	 */
	void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

	/**
	 * Posts the three values to the given API path. The four String arguments are positional and
	 * all the same type, so swapping two of them still compiles.
	 */
	void fetchGeneralResult(String apiPath, String param1, String param2, String param3, RequestDataCallback<GeneralResultP> callback);

	/**
	 * This takes no arguments and returns nothing, so callers get no signal when clearing
	 * finishes.
	 */
	void clearAppCache();

	/**
	 * This takes a single value with no key; it is kept as the app's value, as saveAppKey keeps
	 * the app's key.
	 */
	void saveAppValue(String value);

}
