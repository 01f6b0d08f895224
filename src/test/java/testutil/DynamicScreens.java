package testutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import json.JsonUtil;

/**
 * What the dynamics screens' tests share: signing in as a seeded user, laying a screen out, a row
 * of a list, a tap past the click guard, and picking an action of the sheet on screen.
 */
public class DynamicScreens {
    public static void signIn(int userId) {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":" + userId + ",\"sid\":\"sid-" + userId + "\"}", User.class));
        // This replaces the config's plugins with just "dynamic".
        RuntimeData.getInstance().getAppConfig().plugins = Arrays.asList("dynamic");
    }

    /** Measures and lays the screen out (the test host does not run frames by itself). */
    public static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // 1200 px tall, so more rows are laid out and bound than a phone-sized screen would hold.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 1200);
    }

    public static View row(RecyclerView list, int position) {
        // The list is laid out again so the row at position is bound; it is null when that row
        // falls outside the 1200 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1200);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A tap the app's click guard lets through (it drops a second tap within 500 ms). */
    public static void tap(View view) throws InterruptedException {
        // 600 ms is past the 500 ms guard, so this tap is not dropped.
        Thread.sleep(600);
        view.performClick();
    }

    /** The titles of the action sheet on screen, joined by "|". */
    public static String sheet() {
        // The latest dialog is taken to be the sheet on screen.
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_action_items);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.append(i == 0 ? "" : "|").append(((TextView) items.getChildAt(i)).getText());
        }
        return titles.toString();
    }

    /** Taps the action of the sheet on screen whose title starts with title. */
    public static void pick(String title) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout items = sheet.findViewById(R.id.ll_action_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // A prefix match; the first action that matches is tapped.
            if (((TextView) items.getChildAt(i)).getText().toString().startsWith(title)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no action " + title + " in " + sheet());
    }
}
