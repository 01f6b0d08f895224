/*
 * Callback for the three outcomes of a permission request, each carrying the request code.
 */
package app.permission;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);
    void onForceDenied(int requestCode);
    void onPermissionsDenied(int requestCode, List<PermissionItem> list);
}
