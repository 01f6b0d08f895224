/*
 * Copies through the clipboard service of the context held by RuntimeData, as a plain-text clip
 * with the label "text".
 */
package helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.app.model.RuntimeData;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardHelper {
    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Null text is copied as an empty string; when no clipboard service is returned,
            // nothing is copied.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
