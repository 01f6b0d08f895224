package push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.app.util.MLog;

import pushtoken.PushTokenCallback;

/**
 * One push channel (a phone maker's push service): registers the app with it, reading the
 * channel's keys from the manifest's meta-data, and hands the token to a callback.
 */
public abstract class BasePushService {
    public static final String TAG = "push";

    public abstract void registerPush(Context context, PushTokenCallback callback);

    public abstract void onCommand(Context context, PushCommand command);

    /**
     * The application meta-data value under key as text; "" when it is not there.
     */
    public String getMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA the returned info carries no meta-data bundle.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // A number in meta-data comes out of the Bundle as a number, so it is turned into
            // text. A missing bundle or key gives "".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the key is treated as unset.
            return "";
        }
    }

    public void logMissingConfig(String key) {
        // Names the missing key, so the manifest entry to add is plain from the log.
        MLog.e(TAG, "AndroidManifest.xml has no <meta-data android:name=\"" + key + "\">");
    }

    public void logInfo(String msg) {
        MLog.i(TAG, msg);
    }
}
