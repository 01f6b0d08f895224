/*
 * Shows a family's name under a fixed title in an info dialog and keeps the family on the dialog.
 */
package popup;

import android.app.Activity;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.Family;

/**
 * A family's card: its name.
 */
public class FamilyDialog extends InfoDialog {
    public Family family;

    public FamilyDialog(Activity activity, Family family) {
        super(activity, "家族", family.getName());
        this.family = family;
    }
}
