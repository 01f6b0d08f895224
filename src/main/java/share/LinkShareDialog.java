package share;

import android.app.Activity;

import com.app.dialog.InfoDialog;

/**
 * 链接分享: opened for the invite type it names.
 */
public class LinkShareDialog extends InfoDialog {
    /**
     * The invite type this share is for, stored as passed.
     */
    public String type;

    public LinkShareDialog(Activity activity, String type) {
        super(activity, "链接分享", null);
        this.type = type;
    }
}
