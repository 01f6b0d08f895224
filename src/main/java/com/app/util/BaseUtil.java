package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

/**
 * App-wide helpers: the system's notification settings, and whether the app is in front.
 */
public class BaseUtil {
    /**
     * Whether this app's process runs in the foreground, as the system reports it.
     */
    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may give null, so both a missing service and a null list count as
        // not in front.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly as the package counts; other processes of the app are
            // passed over.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The placeholder avatar for a user of this sex (1 a man, otherwise a woman).
     */
    public static int getDefaultAvatar(int sex) {
        // Any value but 1, including 0 or an unknown sex, gets the woman's avatar.
        return sex == 1 ? com.app.core.R.drawable.icon_default_avatar_man : com.app.core.R.drawable.icon_default_avatar_woman;
    }

    /**
     * A chat message's time (createdAt in seconds): the clock time when it is from today, with the
     * date before it otherwise, and the year too when it is from another year. The clock follows
     * the device's 12/24-hour setting.
     */
    public static String getP2PChatTime(long createdAt, Context context) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        // Seconds to milliseconds in long arithmetic: 1,700,000,000 becomes 1,700,000,000,000.
        then.setTimeInMillis(createdAt * 1000);
        String clock = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        String pattern;
        if (now.get(java.util.Calendar.YEAR) != then.get(java.util.Calendar.YEAR)) {
            pattern = "yyyy-MM-dd " + clock;
        } else if (now.get(java.util.Calendar.DAY_OF_YEAR) != then.get(java.util.Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd " + clock;
        } else {
            pattern = clock;
        }
        // SimpleDateFormat is not meant for sharing between threads, so one is made per call.
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(then.getTime());
    }

    /**
     * Records whether the app counts as the top app (kept under "top_app").
     */
    public static void setTopApp(Context context, boolean top) {
        SPManager.getInstance().putBoolean("top_app", top);
    }

    /**
     * Opens the system page where this app's notifications are turned on or off.
     */
    public static void openNotificationSetting(Context context) {
        Intent intent;
        // From Android 8 the page for the app's notifications exists; older systems get the app's
        // details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Two texts in one: each with its own colour ("#RRGGBB"), size (dp) and boldness.
     */
    public static CharSequence getShipString(String text1, String text2, String color1, String color2,
                                             int size1, int size2, boolean bold1, boolean bold2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, text1, color1, size1, bold1);
        append(builder, text2, color2, size2, bold2);
        return builder;
    }

    private static void append(SpannableStringBuilder builder, String text, String color, int size, boolean bold) {
        // A null text adds nothing, so either half may be left out.
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read,
        // such as "#12".
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true makes size count in dp, not pixels.
        builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
