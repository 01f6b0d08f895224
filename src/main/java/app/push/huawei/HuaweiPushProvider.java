/*
 * Registers the device for HMS push. It reads the app id from manifest meta-data, hands the token
 * callback to HWMessageService, and fetches a token on a new thread. A non-empty token is reported
 * as "huawei_" plus the token. If the app id is empty, registration stops after logging, but the
 * callback has already been handed over.
 */
package app.push.huawei;

import push.BasePushService;
import push.PushCommand;
import pushtoken.PushTokenCallback;

import android.content.Context;
import android.text.TextUtils;

import com.cody.pusher.huawei.HWMessageService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

public class HuaweiPushProvider extends BasePushService {
  public String appId = "";

  @Override public void onCommand(Context context, PushCommand push) {

  }

  @Override public void registerPush(final Context context, final PushTokenCallback callback) {
    appId = getMetaData(context, "com.huawei.push.api_id");
    HWMessageService.setTokenCallback(callback);
    if (TextUtils.isEmpty(appId)) {
      logInfo("appid 参数没配置 AndroidManifest.xml 没有配置<meta-data android:name='' com.huawei.push.api_id");
      return;
    } else {
      logInfo("huawei appid:" + appId);
    }

    // The callback runs on this background thread, not on the caller's thread. If the token is
    // empty or the callback is null, nothing is reported.
    new Thread() {
      @Override public void run() {
        try {
          // 在子线程中获取token
          String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
          logInfo("get token:" + token);
          if (!TextUtils.isEmpty(token) && callback != null) {
            logInfo("token" + "huawei_" + token);
            callback.onToken("huawei_" + token);
          }
        } catch (ApiException e) {
          logInfo("get token failed, " + e);
        }
      }
    }.start();
  }
}
