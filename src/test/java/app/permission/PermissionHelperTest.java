/*
 * Robolectric tests of the permission flow. Permissions are requested through the
 * PermissionRequester and PermissionHelper singletons, and system dialog answers are fed back
 * through the activity's onRequestPermissionsResult. Callbacks are recorded as strings in events,
 * so each test can check exactly which callback fired and with what argument. The last test
 * follows a required permission through the settings prompt and back.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.app.activity.CoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private CoreActivity activity;
    /**
     * Each callback appends one line, so a list of exactly one entry shows a single callback
     * fired.
     */
    private final List<String> events = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        public void onPermissionsGranted(int requestCode) { events.add("granted " + requestCode); }
        public void onForceDenied(int requestCode) { events.add("force denied " + requestCode); }
        public void onPermissionsDenied(int requestCode, List<PermissionItem> list) { events.add("denied " + list.size()); }
    };

    @Before
    public void setUp() {
        // The request calls reach this activity without being passed it, so the helpers must find
        // the current activity themselves.
        activity = Robolectric.buildActivity(CoreActivity.class).setup().get();
    }

    private static List<PermissionItem> camera(boolean required) {
        return Collections.singletonList(new PermissionItem(Manifest.permission.CAMERA, "相机", required));
    }

    /**
     * Simulates the user's answer in the system dialog for the camera permission.
     */
    private void answer(int requestCode, int result) {
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{result});
    }

    @Test
    public void heldPermissionIsGrantedAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is already held, so the callback fires at once with request code 2 and no
        // system dialog.
        PermissionRequester.getInstance().requestCamera(callback, true);
        assertEquals(Collections.singletonList("granted 2"), events);
    }

    @Test
    public void optionalPermissionDeniedInTheSystemDialogReachesTheCaller() {
        PermissionHelper.getInstance().requestPermissionsOnce(5, "", camera(false), callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Answers with the code actually sent to the system rather than the 5 passed in; "denied
        // 1" means one denied item reached the caller.
        answer(request.requestCode, PackageManager.PERMISSION_DENIED);
        assertEquals(Collections.singletonList("denied 1"), events);
    }

    @Test
    public void requiredPermissionNeverAskedAgainGoesThroughSettingsAndIsRetriedOnReturn() {
        PermissionHelper helper = PermissionHelper.getInstance();
        // The helper is a singleton, so its counters are reset so that earlier tests do not change
        // when the settings prompt shows.
        helper.retryCount = 0;
        helper.rationaleCount = 0;
        helper.requestPermissionsOnce(2, "", camera(true), callback);
        answer(2, PackageManager.PERMISSION_DENIED);
        // The settings prompt is posted to the main looper, so it must be idled before the dialog
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("settings prompt", dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Opening settings does not count as a result, so no callback has fired yet.
        assertTrue(events.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
        // On return from settings, even with RESULT_CANCELED, the permission is checked again; it
        // is now held, so "granted 2" fires.
        assertEquals(Collections.singletonList("granted 2"), events);
    }
}
