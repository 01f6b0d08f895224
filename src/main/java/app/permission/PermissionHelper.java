/*
 * Runs a runtime-permission request for a list of PermissionItem and reports the outcome at most
 * once to a PermissionCallback. requestPermissions stores the request in fields and answers at
 * once when each main permission is already held. Otherwise it uses retryCount, rationaleCount and
 * checkRequestAllowed to choose a system prompt, an explanation dialog on a CoreActivity, or app
 * settings. Results return through onRequestPermissionsResult to onPermissionsGranted or
 * onPermissionsDenied. A denied required item, or a return from settings with request code 1,
 * calls retryRequest to re-enter requestPermissions with the stored fields. The counters live on
 * the instance and carry over between calls.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogListener;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import result.ActivityResultListener;

public class PermissionHelper implements EasyPermissions.PermissionCallbacks, ActivityResultListener {

    public boolean hasPermissions(String... perms){
        return EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(), perms);
    }

    /**
     * 请求权限回调
     */
    public PermissionCallback callback = null;
    /**
     * 请求码
     */
    public int requestCode;
    /**
     * 请求Tag
     */
    public String requestTag;
    /**
     * 请求权限
     */
    public List<PermissionItem> items;
    /** 是否强制跳往系统权限设置 */
    public boolean forceSetting = false;
    /** 已经请求次数 */
    public int retryCount = 0;
    /** 1次请求被拒次数 */
    public int rationaleCount = 0;

    /**
     * 请求限权
     * @param callback 回调
     */
    public void requestPermissionsOnce(int requestCode, String tag, List<PermissionItem> items, PermissionCallback callback){
        // Passes forceSetting as false, so once asking again is blocked the flow shows the
        // explanation dialog rather than going straight to app settings.
        this.requestPermissions(requestCode, tag, items, false, callback);
    }

    /**
     * 请求限权
     * @param callback 回调
     */
    public void requestPermissions(final int requestCode, final String tag, final List<PermissionItem> items,
                                   boolean forceSetting, final PermissionCallback callback){
        // A null or empty list returns without touching any field or calling the callback.
        if (items == null || items.size() == 0){
            return;
        }
        // Only each item's main permission decides this; altName and extraName are requested later
        // but never checked here.
        boolean granted = true;
        for (PermissionItem item : items) {
            if (!EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(), item.permission)){
                granted = false;
                break;
            }
        }
        // These are stored before any return because the asynchronous handlers, the dialog
        // listener and retryRequest all read them later instead of taking arguments.
        this.requestCode = requestCode;
        this.requestTag = tag;
        this.items = items;
        this.callback = callback;
        this.forceSetting = forceSetting;
        // The callback is cleared after firing so a later result on this instance cannot report a
        // second time.
        if (granted){
            if (this.callback != null){
                this.callback.onPermissionsGranted(requestCode);
                this.callback = null;
            }
            return;
        }
        MLog.r("申请权限");
        final Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // The counters alternate while asking is still allowed. On the first such pass
        // rationaleCount becomes 1 and retryCount 0, so the system is asked again. On the next
        // pass rationaleCount reaches 2, retryCount becomes 1 and rationaleCount resets to 0, so
        // the dialog is shown.
        boolean requestAgain = checkRequestAllowed();
        if (requestAgain){
            // 可以允许继续请求
            rationaleCount++;
            // 多次被拒，若第一次又被拒 则去系统设置中申请
            this.forceSetting = false;
            // Only the field forceSetting was reset just above; the dialog-or-settings choice
            // further down reads the parameter of the same name.
            if (rationaleCount == 1){
                retryCount = 0;
            }else{
                retryCount = 1;
                rationaleCount = 0;
            }
        }else{
            // 无法再次申请权限 强制去系统设置中申请
            retryCount += 1;
            // A permission never requested before has no rationale yet, so it lands here with
            // retryCount 0 to 1 and gets a plain system prompt. From 2 onward the code falls
            // through to the dialog or settings.
            if (retryCount == 1){
                // 第一次被拒，允许再次申请
                requestPermissionsFromSystem();
                return;
            }
        }
        // retryCount above 0 here means either two rationale passes in a row or a second blocked
        // pass. Zero means the system is asked once more.
        if (retryCount > 0){
            if (activity instanceof CoreActivity){
                final CoreActivity coreActivity = (CoreActivity) activity;
                // This reads the parameter, not the field. retryCount is reset so the pass after
                // returning from settings starts the count over.
                if (forceSetting){
                    retryCount = 0;
                    Util.openAppSetting(coreActivity, this, 1);
                }else{
                    String content = "";
                    String title = "";
                    List<String> msgs = buildMessages(items, true);
                    // buildMessages always puts the title first and adds the settings hint only
                    // when the brand's "permission" label is non-empty, so the size is 2 or 1.
                    if (msgs.size() == 2){
                        title = msgs.get(0);
                        content = msgs.get(1);
                    }else if (msgs.size() == 1){
                        title = "";
                        content = msgs.get(0);
                    }else{
                        // 全部权限都允许了，不可能执行到这里来
                        if (callback != null){
                            callback.onForceDenied(requestCode);
                            this.callback = null;
                        }
                        return;
                    }
                    // The title lists only the permissions still missing, because buildMessages is
                    // called with missingOnly true.
                    coreActivity.showAlertDialog(activity.getString(R.string.open_permission) + title, content,
                            coreActivity.getString(R.string.to_setting), coreActivity.getString(R.string.cancel),
                            new DialogListener() {

                        @Override
                        public void confirm(Dialog dialog) {
                            // In the first branch rationaleCount goes to 0, so retryRequest's pass
                            // raises it to 1, keeps retryCount at 0 and shows the system prompt
                            // again.
                            retryCount = 0;
                            if (checkRequestAllowed()){
                                // 被拒后，可以再次申请
                                rationaleCount = 0;
                                retryRequest();
                            }else{
                                // 无法再次申请，前往系统设置
                                coreActivity.showToast(R.string.open_permission_tip);
                                // Keeps the activity's current result listener so onActivityResult
                                // can set it back on the activity after settings returns.
                                resultCallback = coreActivity.getActivityResult();
                                // Request code 1 is the value onActivityResult checks before
                                // retrying.
                                Util.openAppSetting(coreActivity, PermissionHelper.this, 1);
                            }
                        }

                        @Override
                        public void cancel(Dialog dialog) {
                            // Cancelling resets both counters so a later request on this instance
                            // starts from a first attempt.
                            retryCount = 0;
                            rationaleCount = 0;
                            if (callback != null){
                                callback.onForceDenied(requestCode);
                                PermissionHelper.this.callback = null;
                            }
                        }
                    });
                }
            }else if (callback != null){
                // No screen to explain from or open settings over, so the request ends refused.
                callback.onForceDenied(requestCode);
                this.callback = null;
            }
        }else{
            requestPermissionsFromSystem();
        }
    }

    /**
     * 通过系统请求权限
     */
    public final void requestPermissionsFromSystem(){
        // Registers this helper as the receiver the activity hands system results to, so they
        // arrive in onPermissionsGranted/Denied.
        setInstance(this);
        // Flattens items in order, each main permission followed by its non-empty altName and
        // extraName. For example, one item with an altName yields two strings.
        List<String> list = new ArrayList<>();
        for (int i = 0;i < items.size();i++){
            PermissionItem item = items.get(i);
            list.add(item.permission);
            if (!TextUtils.isEmpty(item.altName)){
                list.add(item.altName);
            }
            if (!TextUtils.isEmpty(item.extraName)){
                list.add(item.extraName);
            }
        }
        String[] array = new String[list.size()];
        for (int i = 0;i < list.size();i++){
            array[i] = list.get(i);
        }
        // The stored requestTag becomes the rationale text; retries pass an empty tag.
        PermissionRequest.Builder builder
                = new PermissionRequest.Builder(RuntimeData.getInstance().getCurrentActivity(),
                requestCode, array).setRationale(requestTag);
        // The outcome arrives asynchronously through onRequestPermissionsResult, which lets
        // EasyPermissions dispatch to the granted and denied methods below.
        EasyPermissions.requestPermissions(builder.build());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The library can report a partial grant here and the denied rest separately. Unless every
        // required item is in perms nothing happens here, and onPermissionsDenied decides.
        boolean allGranted = allGranted(perms);
        if (allGranted){
            retryCount = 0;
            rationaleCount = 0;
            if (callback != null) {
                callback.onPermissionsGranted(requestCode);
                callback = null;
            }
        }
    }

    /**
     * Checks only required items and only their main permission, case-insensitively. With no
     * required items it returns true. For example, items CAMERA required and RECORD_AUDIO optional
     * with perms [CAMERA] give true. It relies on items having been set by requestPermissions.
     */
    public final boolean allGranted(List<String> perms){
        boolean allGranted = true;
        for (PermissionItem item : items){
            if (item.required){
                allGranted = false;
                for (String perm : perms){
                    if (item.permission.equalsIgnoreCase(perm)){
                        allGranted = true;
                        break;
                    }
                }
                if (!allGranted){
                    break;
                }
            }
        }
        return allGranted;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        MLog.r("申请权限被拒");
        // denied holds every matched item, required or not. A permission repeated in perms yields
        // its item twice, and altName or extraName strings match nothing.
        List<PermissionItem> requiredDenied = findItems(perms, true);
        List<PermissionItem> denied = findItems(perms, false);
        // Only a denial limited to optional items, with the field forceSetting false, ends the
        // request here. Any required denial restarts the flow with the same items and callback.
        if (requiredDenied.size() == 0 && !forceSetting){
            // 客户端主动拒绝
            retryCount = 0;
            rationaleCount = 0;
            if (callback != null){
                callback.onPermissionsDenied(requestCode, denied);
                callback = null;
            }
        }else{
            // Re-entering requestPermissions lets the current rationale state pick between asking
            // again, the dialog and app settings.
            retryRequest();
        }
    }

    public final List<PermissionItem> findItems(List<String> perms, boolean requiredOnly){
        // This local list shadows the items field; findItem still searches the field.
        List<PermissionItem> items = new ArrayList<>();
        for (String perm : perms){
            PermissionItem item = findItem(perm, requiredOnly);
            if (item != null){
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns the first item whose permission matches case-insensitively; with requiredOnly it
     * skips optional items.
     */
    public final PermissionItem findItem(String perm, boolean requiredOnly){
        // Returns null when perm matches no main permission, which includes altName and extraName
        // strings.
        for (PermissionItem item : items) {
            if (item.permission.equalsIgnoreCase(perm)) {
                if (!requiredOnly || item.required){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 第一次被拒，是否可以再次申请
     */
    public final boolean checkRequestAllowed(){
        // A missing item passes only when an activity exists and the item is optional or has a
        // rationale to show. For example, a required permission blocked from asking again gives
        // false.
        boolean hasRequired = false;
        boolean allowed = true;
        for (PermissionItem item : items) {
            if (item.required) hasRequired = true;
            if (hasPermissions(item.permission)) continue;
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity != null && (!item.required
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, item.permission))) continue;
            allowed = false;
            break;
        }
        // With no required items the first loop passes every missing item, so this stricter loop
        // needs a rationale for each. For example, one optional item never asked before gives
        // false.
        if (!hasRequired){
            for (PermissionItem item : items) {
                if (hasPermissions(item.permission) || RuntimeData.getInstance().getCurrentActivity() != null
                        && ActivityCompat.shouldShowRequestPermissionRationale(RuntimeData.getInstance().getCurrentActivity(),
                        item.permission)) continue;
                allowed = false;
                break;
            }
        }
        return allowed;
    }

    /**
     * 再次发起权限请求
     */
    public final void retryRequest(){
        // Reuses every stored field, including the field forceSetting and the callback, but sends
        // an empty tag as rationale text.
        requestPermissions(requestCode, "", items, forceSetting, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // EasyPermissions sorts the raw arrays into granted and denied lists and calls back on
        // this helper.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts. The retry re-checks permissions, so a user who granted them in
        // settings gets onPermissionsGranted from the first check.
        if (requestCode == 1){
            if (resultCallback != null){
                Activity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity instanceof CoreActivity){
                    CoreActivity coreActivity = (CoreActivity) activity;
                    // Puts back the listener saved before settings opened.
                    coreActivity.setActivityResult(resultCallback);
                }
            }
            forceSetting = false;
            retryRequest();
        }
    }

    /**
     * Set only when the dialog's confirm path opens settings, and read in onActivityResult.
     */
    public ActivityResultListener resultCallback = null;

    /**
     * Text comes from PermissionLabels by permission string; item.label is not read. For example,
     * missing CAMERA and RECORD_AUDIO on an unmatched brand give the title "\"相机\"、\"麦克风\"权限" and
     * a hint naming "权限".
     */
    public final List<String> buildMessages(List<PermissionItem> items, boolean missingOnly){
        String content = "";
        PermissionLabels labels = new PermissionLabels();
        for (PermissionItem item : items) {
            // With missingOnly, permissions already held are skipped; the required flag is not
            // checked.
            if (missingOnly && EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(),
                    item.permission)){
                continue;
            }
            String msg = labels.getLabel(item.permission);
            if (!TextUtils.isEmpty(item.suffix)){
                msg += item.suffix;
            }
            if (content.length() > 0){
                content += "、\"" + msg + "\"";
            }else{
                content += "\"" + msg + "\"";
            }
        }
        // With nothing missing, content stays empty and the title is just "权限".
        String title = content + "权限";
        List<String> list = new ArrayList<>(2);
        list.add(title);
        String permissionTitle = labels.getPermissionTitle();
        if (!TextUtils.isEmpty(permissionTitle)){
            list.add("点击下个界面中的\"" + permissionTitle + "\"进行设置");
        }
        return list;
    }

    /**
     * Stores the current time in milliseconds for isIntervalElapsed to compare against.
     */
    public void recordPermissionTime() {
        SPManager.getInstance().putLong("lancher_show_permission_time",System.currentTimeMillis());
    }

    /**
     * time is in milliseconds. The result is true only when strictly more than time has passed
     * since the stored value.
     */
    public boolean isIntervalElapsed(long time) {
        long lastTime = SPManager.getInstance().getLong("lancher_show_permission_time");
        return (System.currentTimeMillis() - lastTime) > time;
    }

    /**
     * instance is created when the holder class loads and replaced by setInstance.
     * requestPermissionsFromSystem stores the helper that last asked the system, so getInstance
     * returns that helper afterwards.
     */
    public static class InstanceHolder {

        public static PermissionHelper instance = new PermissionHelper();
        public static PermissionHelper getInstance() {
            return instance;
        }
        public static PermissionHelper setInstance(PermissionHelper _instance) {
            instance = _instance;
            return instance;
        }
    }

    public static PermissionHelper getInstance(){
        return InstanceHolder.getInstance();
    }

    /**
     * Replaces the shared static instance, not anything on this object.
     */
    public void setInstance(PermissionHelper instance){
        InstanceHolder.setInstance(instance);
    }

}
