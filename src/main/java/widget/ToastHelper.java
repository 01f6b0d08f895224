/*
 * Builds short toasts around a layout the caller names, through one shared instance: the layout is
 * inflated, the message is written into its text view, and a Toast is built around that view.
 */
package widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.RuntimeData;

/**
 * Toasts drawn with the app's own layout.
 */
public class ToastHelper {
    private static final ToastHelper instance = new ToastHelper();

    public static ToastHelper getInstance() {
        return instance;
    }

    /**
     * Shows msg in textViewId of layoutRes; an empty message shows nothing.
     */
    public void showToast(Activity activity, String msg, int layoutRes, int textViewId) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Without an activity, the context RuntimeData holds is used, so a toast can still be
        // raised when no screen is at hand.
        Context context = activity != null ? activity : RuntimeData.getInstance().getContext();
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        ((TextView) view.findViewById(textViewId)).setText(msg);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
