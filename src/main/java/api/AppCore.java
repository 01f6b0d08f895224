/*
 * Declares app-wide services that a caller reaches through one object. These cover the Android
 * context and current activity, launching activities with a Form and request code, stored
 * preferences and cached values, location, toasts and messages, and server requests. Network and
 * location calls return void and take a RequestDataCallback, so callers must handle their results
 * asynchronously. getBridge and getSessionInfo hand out the further interfaces AppApi and
 * UserListApi.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface AppCore {

   Context getContext();

   void initialize(Context context, AppConfig config, RuntimeData runtimeData);

   <T> T getSerializable(Intent intent);

   void launchIntent(Intent intent, Form form);

   void startFormActivity(Class<? extends Activity> activityClass, Form form, boolean clearTop, int requestCode);

   String getPreference(String key, boolean perUser);

   void saveValue(String key, Object value);

   <T> T getCachedValue(String key, boolean take);

   /**
    * The method returns void, so any Location must reach the caller through the callback.
    */
   void requestLocation(RequestDataCallback<Location> callback);

   void startActivityForResult(Class<? extends Activity> activityClass, Form form, int requestCode);

   void updateSoundState(boolean enabled, boolean save);

   void sendFeedback(String content, String contact, String extra, int type, RequestDataCallback<GeneralResultP> callback);

   AppConfig getAppConfig();

   void dismissDialog();

   void closeActivity(Activity activity);

   void showToast(Context context, int type, String message);

   void requestData(String apiPath, RequestDataCallback<GeneralResultP> callback);

   AppApi getBridge();

   @Deprecated
   void fetchLegacyResult(String apiPath, int type, RequestDataCallback<GeneralResultP> callback);

   void refreshLocation();

   void setKeepScreenOn(boolean keepOn);

   void requestGeneralResult(RequestDataCallback<GeneralResultP> callback);

   String resolveLocalPath(String path);

   void startActivityWithTag(Class<? extends Activity> activityClass, String tag, int requestCode);

   void showMessage(String message);

   void startActivityByName(Class<? extends Activity> activityClass, String param);

   void startActivityForCode(Class<? extends Activity> activityClass, int requestCode);

   String getStringResource(String key);

   /**
    * Unlike startFormActivity, this takes the starting Activity explicitly.
    */
   void startActivityFromActivity(Activity activity, Class<? extends Activity> activityClass, Form form, boolean clearTop, int requestCode);

   String getIntentString(Intent intent);

   void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

   AppCompatActivity getActivity();

   /**
    * The signed-in session's user lists.
    */
   UserListApi getSessionInfo();
}
