package dialog;

import android.app.Dialog;

public interface DialogListener {
    void confirm(Dialog dialog);

    void cancel(Dialog dialog);
}
