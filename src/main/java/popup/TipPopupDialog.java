package popup;

import android.app.Activity;
import android.content.DialogInterface;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.TipPopup;

import listener.ActivityListener;

/**
 * A tip from the server: its title and content. When it closes the callback is told (onEvent with
 * the tip), so a flow waiting on the tip can go on.
 */
public class TipPopupDialog extends InfoDialog {
    public TipPopup tipPopup;
    public ActivityListener callback;

    public TipPopupDialog(Activity activity, TipPopup tipPopup) {
        // Unlike the other tip dialogs there is no fallback title, so an empty server title shows
        // empty.
        super(activity, tipPopup.getTitle(), tipPopup.getContent());
        this.tipPopup = tipPopup;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal and reads the callback at that moment, so setCallback
                // may come after the dialog is shown.
                if (callback != null) callback.onEvent(TipPopupDialog.this.tipPopup);
            }
        });
    }

    public void setCallback(ActivityListener callback) {
        this.callback = callback;
    }
}
