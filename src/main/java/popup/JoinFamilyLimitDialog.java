/*
 * Shows a tip's title and content in an info dialog. A null or empty title is replaced by the
 * dialog's fixed join-family title.
 */
package popup;

import android.app.Activity;
import android.text.TextUtils;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.TipPopup;

/**
 * The "加入家族" tip popup: the tip's title and content.
 */
public class JoinFamilyLimitDialog extends InfoDialog {
    public TipPopup tipPopup;

    public JoinFamilyLimitDialog(Activity activity, TipPopup tipPopup) {
        super(activity, TextUtils.isEmpty(tipPopup.getTitle()) ? "加入家族" : tipPopup.getTitle(), tipPopup.getContent());
        this.tipPopup = tipPopup;
    }
}
