/*
 * Carries app-wide services on one shared instance. It reads context, config and the current
 * activity from RuntimeData, and keeps a value map for handing data between parts of the app. It
 * opens screens with an optional value under the "param" extra, and sends a few requests through
 * HTTPCaller. Screen starts go through withParam, which stores the value, and start, which picks
 * how to launch; getSerializable and getIntentString read that extra back on the other side. The
 * router is created on first use.
 */
package apiimpl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.app.activity.CoreActivity;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;
import com.app.util.SPManager;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import api.AppApi;
import api.AppCore;
import api.UserListApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * The app core: context and settings, a store of values handed between parts of the app, screen
 * starts with their "param" extra, and a few requests.
 */
public class AppCoreImpl implements AppCore {
    private static final AppCoreImpl instance = new AppCoreImpl();

    /**
     * Shared values keyed by string; the sound setting is kept here too.
     */
    public final Map<String, Object> values = new HashMap<>();
    public AppApi bridge;
    public final SessionInfo sessionInfo = new SessionInfo();

    public static AppCore getInstance() {
        return instance;
    }

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public void initialize(Context context, AppConfig config, RuntimeData runtimeData) {
        runtimeData.init(context, config);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getSerializable(Intent intent) {
        return (T) intent.getSerializableExtra("param");
    }

    /**
     * Starting from the current activity keeps the new screen in its task and allows request
     * codes. With no current activity, the app context is used.
     */
    private Context starter() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        return activity != null ? activity : getContext();
    }

    private static Intent withParam(Intent intent, Object param) {
        // Strings go in as String extras so getIntentString can read them. Other values must be
        // Serializable or the cast throws ClassCastException, and null adds no extra.
        if (param instanceof String) {
            intent.putExtra("param", (String) param);
        } else if (param != null) {
            intent.putExtra("param", (Serializable) param);
        }
        return intent;
    }

    private void start(Context from, Intent intent, int requestCode) {
        if (from instanceof Activity) {
            // Request codes take effect only when starting from an activity and only when above
            // zero; 0 or a negative code starts without a result.
            if (requestCode > 0) {
                ((Activity) from).startActivityForResult(intent, requestCode);
            } else {
                from.startActivity(intent);
            }
        } else {
            // A non-activity context needs a new task to start a screen, and any request code is
            // ignored on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        }
    }

    @Override
    public void launchIntent(Intent intent, Form form) {
        start(starter(), withParam(intent, form), 0);
    }

    /**
     * clearTop brings an open copy of the screen back instead of opening another.
     */
    @Override
    public void startFormActivity(Class<? extends Activity> activityClass, Form form, boolean clearTop, int requestCode) {
        startActivityFromActivity(RuntimeData.getInstance().getCurrentActivity(), activityClass, form, clearTop, requestCode);
    }

    @Override
    public String getPreference(String key, boolean perUser) {
        // Per-user keys are prefixed with the user id: user 42 and key "theme" read "42_theme".
        return SPManager.getInstance().getString(perUser ? RuntimeData.getInstance().getUserId() + "_" + key : key);
    }

    @Override
    public synchronized void saveValue(String key, Object value) {
        values.put(key, value);
    }

    /**
     * take removes the value as it is read.
     */
    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> T getCachedValue(String key, boolean take) {
        return (T) (take ? values.remove(key) : values.get(key));
    }

    /**
     * Sends the device's last known location to the server.
     */
    @Override
    public void requestLocation(RequestDataCallback<Location> callback) {
        Context context = getContext();
        Map<String, String> params = new HashMap<>();
        // Without either location permission, no coordinates are added and the request still goes
        // out with empty parameters.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            android.location.Location last = null;
            for (String provider : manager.getProviders(true)) {
                android.location.Location l = manager.getLastKnownLocation(provider);
                // Keeps the newest fix across enabled providers: a fix at time 2000 beats one at
                // 1000, whichever provider gave it.
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            if (last != null) {
                params.put("latitude", String.valueOf(last.getLatitude()));
                params.put("longitude", String.valueOf(last.getLongitude()));
            }
        }
        HTTPCaller.Instance().post(Location.class, "/api/users/location", params, callback);
    }

    @Override
    public void startActivityForResult(Class<? extends Activity> activityClass, Form form, int requestCode) {
        // Same as startFormActivity with clearTop off.
        startFormActivity(activityClass, form, false, requestCode);
    }

    @Override
    public void updateSoundState(boolean enabled, boolean save) {
        // The in-memory value changes at once; save also writes it to preferences so it lasts
        // across restarts.
        values.put("sound_enabled", enabled);
        if (save) {
            SPManager.getInstance().putBoolean("sound_enabled", enabled);
        }
    }

    @Override
    public void sendFeedback(String content, String contact, String extra, int type, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/feedbacks",
                params("content", content, "contact", contact, "extra", extra, "type", "" + type), callback);
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public void dismissDialog() {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (activity != null) activity.hideProgress();
    }

    @Override
    public void closeActivity(Activity activity) {
        if (activity != null) activity.finish();
    }

    @Override
    public void showToast(Context context, int type, String message) {
        // Type 1 shows a long toast and any other type a short one; a null context falls back to
        // the app context.
        Toast.makeText(context == null ? getContext() : context, message,
                type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestData(String apiPath, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().get(GeneralResultP.class, apiPath, null, callback);
    }

    /**
     * The router that opens screens and handles app links.
     */
    @Override
    public AppApi getBridge() {
        // Created on the first call and kept for later ones.
        if (bridge == null) {
            bridge = BaseUrlRouterImpl.getInstance();
        }
        return bridge;
    }

    @Deprecated
    @Override
    public void fetchLegacyResult(String apiPath, int type, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().get(GeneralResultP.class, apiPath, params("type", "" + type), callback);
    }

    /**
     * Sends the location again, for instance once its permission has been granted.
     */
    @Override
    public void refreshLocation() {
        // Passes no callback, so the outcome is not reported to any caller.
        requestLocation(null);
    }

    @Override
    public void setKeepScreenOn(boolean keepOn) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Does nothing when no activity is current.
        if (activity == null) return;
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void requestGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().get(GeneralResultP.class, "/api/general", null, callback);
    }

    /**
     * Where a file from the given address is kept in the app's cache.
     */
    @Override
    public String resolveLocalPath(String path) {
        // Only the part after the last slash names the file: "a/b/c.mp4" becomes c.mp4 in the
        // cache directory, and a path with no slash is used whole.
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        return new File(getContext().getCacheDir(), name).getAbsolutePath();
    }

    @Override
    public void startActivityWithTag(Class<? extends Activity> activityClass, String tag, int requestCode) {
        // The tag goes in as a String extra, so the opened screen reads it with getIntentString.
        start(starter(), withParam(new Intent(starter(), activityClass), tag), requestCode);
    }

    @Override
    public void showMessage(String message) {
        // Type 0 gives a short toast.
        showToast(starter(), 0, message);
    }

    @Override
    public void startActivityByName(Class<? extends Activity> activityClass, String param) {
        startActivityWithTag(activityClass, param, 0);
    }

    @Override
    public void startActivityForCode(Class<? extends Activity> activityClass, int requestCode) {
        startActivityWithTag(activityClass, null, requestCode);
    }

    @Override
    public String getStringResource(String key) {
        Context context = getContext();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // An unknown key comes back unchanged, so a missing string shows its key rather than
        // failing.
        return id == 0 ? key : context.getString(id);
    }

    @Override
    public void startActivityFromActivity(Activity activity, Class<? extends Activity> activityClass, Form form, boolean clearTop, int requestCode) {
        // With a null activity, the screen opens from the app context in a new task and the
        // request code is dropped.
        Context from = activity != null ? activity : getContext();
        Intent intent = withParam(new Intent(from, activityClass), form);
        if (clearTop) {
            // SINGLE_TOP together with CLEAR_TOP keeps the existing instance and delivers the new
            // intent to it rather than recreating it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        start(from, intent, requestCode);
    }

    @Override
    public String getIntentString(Intent intent) {
        // Returns null when the extra was stored as a Serializable rather than a String.
        return intent.getStringExtra("param");
    }

    @Override
    public void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        HTTPCaller.Instance().get(ProtocolUrlListP.class, "/api/protocol_urls", null, callback);
    }

    @Override
    public AppCompatActivity getActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public UserListApi getSessionInfo() {
        return sessionInfo;
    }
}
