package message;

import android.text.TextUtils;
import android.util.Size;

import com.app.util.DisplayHelper;

/**
 * Where a gift's full-screen movie comes from and the size its frames are decoded at.
 */
public class SvgaResolver {

    /**
     * Null when there is no message, so the result can go straight to getFrameSize, which treats
     * null or empty as no movie.
     */
    public static String getSvgaUrl(ActivityTracker message) {
        return message == null ? null : message.getSvgaUrl();
    }

    /**
     * The movie fills the screen, so its frames are decoded at the screen's size; null when there
     * is no movie.
     */
    public static Size getFrameSize(String url) {
        // Null as well as empty counts as no movie.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new Size(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels());
    }
}
