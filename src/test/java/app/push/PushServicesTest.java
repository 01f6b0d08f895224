/*
 * Checks how the vivo and Huawei push registrations react to the manifest meta-data they read.
 * Keys are added at run time through Robolectric's package manager shadow, and what the
 * registrations wrote under the "push" log tag is read back through the log shadow. Both
 * registrations get the same callback, which appends any token to a list; each test ends with that
 * list still empty. The instance initialiser sets MLog.debug for every test instance before any
 * registration runs.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.app.util.MLog;
import com.cody.pusher.huawei.HWMessageService;
import com.cody.pusher.vivo.VivoPushMessageReceiverImpl;
import com.vivo.push.PushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.push.huawei.HuaweiPushProvider;
import app.push.vivo.VivoPushService;
import pushtoken.PushTokenCallback;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> tokens = new ArrayList<>();
    private final PushTokenCallback callback = tokens::add;

    {
        MLog.debug = true;
    }

    private void putMetaData(String key, String value) {
        // This is the shadow package manager's mutable copy of the package info, so metaData
        // written here is what the app reads back from the manager.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none; creating the bundle on first use lets
        // later keys collect in the same bundle.
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString(key, value);
    }

    private boolean logged(String text) {
        // Only logs tagged "push" are scanned, and a substring match counts messages that have
        // values appended.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("push")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void vivoRegistersOnlyWithBothKeysAndGetsNoTokenWithoutTheVivoService() {
        PushClient client = PushClient.getInstance(app);
        // PushClient is a singleton shared across calls; clearing initialized first makes the next
        // check reflect this registration alone.
        client.initialized = false;
        putMetaData("com.vivo.push.app_id", "10001");
        new VivoPushService().registerPush(app, callback);
        // With only the app id present, registration stops before initialising and logs the name
        // of the missing api key.
        assertFalse(client.initialized);
        assertTrue(logged("com.vivo.push.api_key"));

        putMetaData("com.vivo.push.api_key", "key");
        new VivoPushService().registerPush(app, callback);
        // With both keys the client is initialised and also asked to turn push on.
        assertTrue(client.initialized && client.turnOnRequested);
        // The callback is stored statically on the receiver, where a token would be delivered
        // later.
        assertSame(callback, VivoPushMessageReceiverImpl.tokenCallback);
        assertEquals(0, tokens.size());
    }

    @Test
    public void huaweiAsksHmsForATokenOnlyWithAnAppId() throws Exception {
        new HuaweiPushProvider().registerPush(app, callback);
        // The callback is handed to the message service even when the app id is absent.
        assertSame(callback, HWMessageService.tokenCallback);
        assertTrue(logged("com.huawei.push.api_id"));
        // Without the app id, the step that logs the id is never reached.
        assertFalse(logged("huawei appid:"));

        putMetaData("com.huawei.push.api_id", "1060");
        new HuaweiPushProvider().registerPush(app, callback);
        // The token request runs asynchronously and fails here; waiting for its failure log
        // ensures the whole path ran before the checks below.
        ServerRule.waitFor(() -> logged("get token failed"));
        assertTrue(logged("huawei appid:1060"));
        assertEquals(0, tokens.size());
    }
}
