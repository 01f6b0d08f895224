/*
 * Static helpers for threads, connectivity, dates, activity state and opening system screens. The
 * helpers that take no context use the one held by RuntimeData.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;

import result.ActivityResultListener;

public class Util {
    public static boolean isMainThread() {
        // True only on the thread whose looper is the main one; a thread without a looper gets
        // null and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNetworkAvailable() {
        Context context = RuntimeData.getInstance().getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null and so false; a network that exists but is not yet
        // connected also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the time (milliseconds) falls on today's date in the device's time zone.
     */
    public static boolean isToday(long time) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(time);
        // Both year and day-of-year must match; day-of-year alone would treat the same date in
        // different years as today.
        return now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)
                && now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR);
    }

    public static boolean isActivityUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Hands the APK at path to the system's package installer, through this app's FileProvider.
     */
    public static void openAPK(Context context, String path) {
        // The authority is the package name plus ".fileprovider", so a provider with that
        // authority covering path must be declared; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = androidx.core.content.FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", new java.io.File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Opens this app's page in the system settings; the result comes back to listener.
     */
    public static void openAppSetting(CoreActivity activity, ActivityResultListener listener, int requestCode) {
        // The listener is handed to the activity before the settings screen starts, so the result
        // returned under requestCode can reach it.
        activity.setActivityResult(listener);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(float dp) {
        // Same rounding as DisplayHelper.dp2px but takes a float; for example, 1.5 dp at density 3
        // gives 4.5, which rounds to 5.
        return Math.round(dp * RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().density);
    }
}
