/*
 * Shows a tip's title and content in an info dialog. A null or empty title is replaced by the
 * dialog's fixed love-tree title.
 */
package popup;

import android.app.Activity;
import android.text.TextUtils;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.TipPopup;

/**
 * The "爱情树" tip popup: the tip's title and content.
 */
public class LoveTreeDialog extends InfoDialog {
    public TipPopup tipPopup;

    public LoveTreeDialog(Activity activity, TipPopup tipPopup) {
        super(activity, TextUtils.isEmpty(tipPopup.getTitle()) ? "爱情树" : tipPopup.getTitle(), tipPopup.getContent());
        this.tipPopup = tipPopup;
    }
}
