/*
 * An InfoDialog titled 分享 whose constructor stores the ShareParam it was opened with in the public
 * param field.
 */
package share;

import android.app.Activity;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.ShareParam;

/**
 * The share sheet for what ShareParam describes.
 */
public class ShareDialog extends InfoDialog {
    public ShareParam param;

    public ShareDialog(Activity activity, ShareParam param) {
        super(activity, "分享", null);
        this.param = param;
    }
}
