/*
 * Singleton that builds lists of PermissionItem for phone state, location, storage, microphone and
 * camera, and hands each list with a fixed request code and a callback to the request methods
 * inherited from PermissionHelper. The phone-and-location path is gated by an interval check and
 * triggers a location refresh on the app core after a grant. The strict camera path wraps the
 * caller's callback so that a reported grant is checked again on some devices before it is passed
 * on.
 */
package app.permission;

import android.Manifest;
import android.util.Log;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.util.DeviceHelper;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import api.BaseApiFactory;
import checker.PermissionChecker;

public class PermissionRequester extends PermissionHelper {

    /**
     * Private so that the holder's single instance is the only one; it also registers itself with
     * the superclass through setInstance.
     */
    private PermissionRequester() {
        setInstance(this);
    }

    public static class PermissionRequesterHolder {
        /**
         * Created when the holder class is first initialized, normally on the first
         * PermissionRequester.getInstance call.
         */
        public static PermissionRequester INSTANCE = new PermissionRequester();
        public static PermissionRequester getInstance() {
            return INSTANCE;
        }
    }

    public static PermissionRequester getInstance() {
        return PermissionRequesterHolder.getInstance();
    }

    /**
     * When both flags are false, nothing is requested and the caller gets onPermissionsGranted(0)
     * at once. The fine-location item carries coarse location as altName, so either may count for
     * it. All outcomes use request code 0.
     */
    public void requestPhoneAndLocation(final PermissionCallback callback, final boolean isNeedPhoneStatePerm, final boolean isNeedLocation, long delayGap) {
        final List<PermissionItem> items = new ArrayList<PermissionItem>();
        Log.i("permission","isNeedPhoneStatePerm:"+isNeedPhoneStatePerm+" isNeedLocation:"+isNeedLocation);
        if (isNeedPhoneStatePerm) {
            items.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "电话", false));
        }
        if (isNeedLocation) {
            PermissionItem item = new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置", false);
            item.altName = Manifest.permission.ACCESS_COARSE_LOCATION;
            items.add(item);
        }
        if (items.isEmpty()) {
            callback.onPermissionsGranted(0);
            return;
        }
        // When the superclass's interval check fails, the user is not asked: the caller is told
        // granted with code 0 and a location refresh is still started.
        if (!isIntervalElapsed(delayGap)) {
            callback.onPermissionsGranted(0);
            BaseApiFactory.getAppCore().refreshLocation();
            return;
        }
        // Runs before the request is issued, so it happens whatever the user then answers.
        recordPermissionTime();
        requestPermissionsOnce(0, "", items, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                callback.onPermissionsGranted(requestCode);
                BaseApiFactory.getAppCore().refreshLocation();
            }

            @Override
            public void onForceDenied(int requestCode) {
                callback.onForceDenied(requestCode);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {
                if (items.size() == deniedList.size()){
                    onPermissionsGranted(requestCode);
                }

                callback.onPermissionsDenied(requestCode,  deniedList);
            }
        });
    }

    /**
     * Same as requestFineLocation with a gap of 0.
     */
    public void requestLocation(final PermissionCallback callback, boolean forced) {
        requestFineLocation(callback, forced, 0);
    }

    /**
     * Unlike the other requests, this one goes through requestPermissions with request code 4 and
     * a true flag, and the caller's forced value is stored on the item itself.
     */
    public void requestFineLocation(final PermissionCallback callback, boolean forced, long gap) {
        final List<PermissionItem> items = new ArrayList<PermissionItem>();
        PermissionItem item = new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置", forced);
        item.altName = Manifest.permission.ACCESS_COARSE_LOCATION;
        items.add(item);
        requestPermissions(4,"",items,true,callback);
    }

    /**
     * Always asks for location; only the phone-state permission is optional here.
     */
    public void requestPhoneAndLocationWithTimeout(final PermissionCallback callback, final boolean isNeedPhoneStatePerm, long delayGap) {
        requestPhoneAndLocation(callback, isNeedPhoneStatePerm, true, delayGap);
    }

    /**
     * Chains down to requestPhoneAndLocation with location on and a delay gap of 0.
     */
    public void requestPhoneAndLocationDefault(final PermissionCallback callback, final boolean isNeedPhoneStatePerm) {
        requestPhoneAndLocationWithTimeout(callback, isNeedPhoneStatePerm, 0);
    }

    /**
     * Storage uses request code 5; forced is stored on the single item.
     */
    public void requestStorage(final PermissionCallback callback, boolean forced) {
        final List<PermissionItem> items = new ArrayList<PermissionItem>();
        items.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", forced));
        requestPermissionsOnce(5, "", items, callback);
    }

    /**
     * Microphone uses request code 3.
     */
    public void requestMicrophone(final PermissionCallback callback, boolean forced) {
        final List<PermissionItem> items = new ArrayList<PermissionItem>();
        items.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风录音", forced));
        requestPermissionsOnce(3, "", items, callback);
    }

    /**
     * Both items are created with forced set to true and are requested together under request code
     * 1.
     */
    public void requestAudioAndCamera(int requestId, PermissionCallback callback) {
        final List<PermissionItem> items = new ArrayList<PermissionItem>();
        items.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风录音", true));
        items.add(new PermissionItem(Manifest.permission.CAMERA, "相机", true));
        requestPermissionsOnce(1, "", items, callback);
    }

    /**
     * Camera alone uses request code 2.
     */
    public void requestCamera(final PermissionCallback callback, boolean forced) {
        final List<PermissionItem> items = new ArrayList<PermissionItem>();
        items.add(new PermissionItem(Manifest.permission.CAMERA, "相机", forced));
        requestPermissionsOnce(2, "", items, callback);
    }

    /**
     * Asks for microphone and camera together through requestAudioAndCamera, and every callback
     * method tolerates a null callback. On a reported grant, when DeviceHelper.needStrictChecker()
     * is true, the camera permission is checked again with PermissionChecker; if it is missing, a
     * toast is shown on the current activity, which must be a CoreActivity for the cast to work,
     * and the caller gets onForceDenied instead of a grant.
     */
    public void requestCameraStrict(final PermissionCallback callback) {
        PermissionCallback twice = new PermissionCallback() {
            @Override
            public void onForceDenied(int requestCode) {
                if (callback !=null){
                    callback.onForceDenied(requestCode);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {
                if (callback != null) {
                    callback.onPermissionsDenied(requestCode, deniedList);
                }
            }

            @Override
            public void onPermissionsGranted(int requestCode) {
                if (DeviceHelper.needStrictChecker()
                        && !new PermissionChecker().hasPermission(RuntimeData.getInstance().getContext(), android.Manifest.permission.CAMERA)) {
                    MLog.r("没有权限");
                    ((CoreActivity)RuntimeData.getInstance().getCurrentActivity()).showToast("去设置中心->手机管家,打开摄像头权限");
                    if (callback!=null){
                        callback.onForceDenied(requestCode);
                    }
                    return;
                }
                if (callback!=null){
                    callback.onPermissionsGranted(requestCode);
                }
            }
        };
        requestAudioAndCamera(0, twice);
    }

}
