/*
 * Turns a permission string into display text chosen by device brand. getLabel lowercases and
 * trims Build.BRAND, picks one of five label tables by substring, and looks the key up. Besides
 * manifest permission names, each table holds the keys "permission" and "notify".
 * getPermissionTitle reads the "permission" key through the same path. Every lookup rebuilds the
 * tables, so nothing is cached or shared between calls.
 */
package app.permission;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class PermissionLabels {

    /**
     * 品牌
     */
    public final String getBrand(){
        return Build.BRAND;
    }

    /**
     * 标签
     */
    public String getLabel(String permission){
        // The default table is built first and kept for any brand none of the checks match.
        String brand = getBrand();
        HashMap<String, String> labels = defaultLabels();
        // A null or empty brand becomes "", which contains none of the brand names, so the default
        // table is used.
        if (TextUtils.isEmpty(brand)){
            brand = "";
        }
        brand = brand.trim();
        brand = brand.toLowerCase();
        // Brands are tested by substring in this order and the first hit wins; "huawei"
        // deliberately maps to the same default table as unmatched brands.
        if (brand.contains("xiaomi")){
            labels = xiaomiLabels();
        }else if (brand.contains("huawei")){
            labels = defaultLabels();
        }else if (brand.contains("oppo")){
            labels = oppoLabels();
        }else if (brand.contains("vivo")){
            labels = vivoLabels();
        }else if (brand.contains("meizu")){
            labels = meizuLabels();
        }
        // Returns null for any key absent from the chosen table, such as a permission none of the
        // tables list.
        return labels.get(permission);
    }

    /**
     * Each table method allocates a fresh map per call. Background and fine location share one
     * label in every table.
     */
    public final HashMap<String,String> oppoLabels(){
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "相机");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息");
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "位置信息");
        map.put(Manifest.permission.READ_PHONE_STATE, "电话");
        map.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        // "permission" is not a manifest name; getPermissionTitle looks it up to name the settings
        // entry shown in the dialog hint.
        map.put("permission", "应用权限");
        map.put("notify", "通知管理->允许通知");
        return map;
    }
    /**
     * Used both as the initial table and for "huawei" and unmatched brands.
     */
    public final HashMap<String,String> defaultLabels(){
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "相机");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
        map.put(Manifest.permission.READ_PHONE_STATE, "电话");
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "位置");
        map.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        map.put("permission", "权限");
        map.put("notify", "通知->允许通知");
        return map;
    }

    /**
     * Unlike the other tables, this one gives background location its own label rather than
     * reusing the fine-location text.
     */
    public final HashMap<String,String> meizuLabels(){
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "拍照或录像");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "获取定位");
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "始终获取定位");
        map.put(Manifest.permission.READ_PHONE_STATE, "获取手机识别码");
        map.put(Manifest.permission.RECORD_AUDIO, "通话及本地录音");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        map.put("permission", "权限管理");
        map.put("notify", "应用通知管理->允许通知");
        return map;
    }

    public final HashMap<String,String> xiaomiLabels(){
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "相机");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "定位");
        map.put(Manifest.permission.READ_PHONE_STATE, "获取手机信息");
        map.put(Manifest.permission.RECORD_AUDIO, "录音");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        map.put("permission", "权限管理");
        map.put("notify", "通知管理->允许通知");
        return map;
    }

    public final HashMap<String,String> vivoLabels(){
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "相机");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "定位");
        map.put(Manifest.permission.READ_PHONE_STATE, "电话");
        map.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        map.put("permission", "权限");
        map.put("notify", "通知->允许通知");
        return map;
    }

    /**
     * 权限Title
     */
    public String getPermissionTitle(){
        // Every table maps this key to non-empty text, so buildMessages always adds its second
        // line.
        return getLabel("permission");
    }

}
