/*
 * Registers for vivo push with the app id and API key read from app metadata, and logs both keys
 * and stops if either is empty. Otherwise it gives the token callback to the message receiver,
 * then initializes the client and turns push on with this service as listener. onStateChanged then
 * logs each reported state.
 */
package app.push.vivo;

import push.BasePushService;
import push.PushCommand;
import pushtoken.PushTokenCallback;

import android.content.Context;
import android.text.TextUtils;

import com.cody.pusher.vivo.VivoPushMessageReceiverImpl;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushService extends BasePushService implements IPushActionListener {


    @Override
    public void registerPush(Context context, PushTokenCallback callback) {
        String appId = getMetaData(context, "com.vivo.push.app_id");
        String apiKey = getMetaData(context, "com.vivo.push.api_key");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(apiKey)) {
            logMissingConfig("com.vivo.push.app_id");
            logMissingConfig("com.vivo.push.api_key");
            return;
        }
        logInfo("vivo appid= " + appId);

        // 注册设置
        VivoPushMessageReceiverImpl.setTokenCallback(callback);

        // 检查手机是否支持
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).isSupport();
        // 打开开关
        PushClient.getInstance(context).turnOnPush(this);

        // An id already held is delivered at once, prefixed "vivo_". When it is empty, nothing is
        // delivered from here, though the receiver already holds the callback.
        String regId = PushClient.getInstance(context).getRegId();
        if (!TextUtils.isEmpty(regId)) {
            if (null != callback) {
                logInfo("vivo tokenvivo_" + regId);
                callback.onToken("vivo_" + regId);
            }
        }
    }


    @Override
    public void onCommand(Context context, PushCommand pushCommand) {

    }

    @Override
    public void onStateChanged(int state) {
        logInfo("vivo 推送服务开启状态 " + state);
    }
}
