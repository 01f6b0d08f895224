/*
 * Posts system notifications through one shared instance, and on Android O and later creates the
 * message channel first if it is not there yet. show turns a form into a plain notification that
 * closes when tapped, then hands it to showNotification with a badge of 0. showNotification sets
 * the badge number and posts under a new id each time, so a new post never replaces an earlier
 * one.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;

/**
 * Posts the app's system notifications, with the unread count as the badge number.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "message";
    private static final NotificationHelper instance = new NotificationHelper();
    /**
     * Incremented after each post, so ids run 1, 2, 3 and no two posts in a process share one.
     */
    public int nextId = 1;

    public static NotificationHelper getInstance() {
        return instance;
    }

    public synchronized void showNotification(int unreadCount, Notification notification) {
        Context context = RuntimeData.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns quietly when the system service is unavailable or no notification was given, so
        // nothing is counted or posted.
        if (manager == null || notification == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notification.number = unreadCount;
        manager.notify(nextId++, notification);
    }

    /**
     * Shows the form's title and text as a notification without a badge number.
     */
    public void show(NotificationForm form) {
        Notification notification = new NotificationCompat.Builder(RuntimeData.getInstance().getContext(), CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(form.title)
                .setContentText(form.content)
                .setAutoCancel(true)
                .build();
        showNotification(0, notification);
    }
}
