package share;

import android.app.Activity;

import com.app.dialog.InfoDialog;

/**
 * 海报分享: opened for the invite type it names.
 */
public class PosterShareDialog extends InfoDialog {
    /**
     * The invite type this share is for, stored as passed.
     */
    public String type;

    public PosterShareDialog(Activity activity, String type) {
        super(activity, "海报分享", null);
        this.type = type;
    }
}
