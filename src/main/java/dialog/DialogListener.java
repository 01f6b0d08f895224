package dialog;

import android.app.Dialog;

/**
 * Only confirm has to be implemented.
 */
public interface DialogListener {
    void confirm(Dialog dialog);

    /**
     * Cancelling does nothing unless the listener says otherwise.
     */
    default void cancel(Dialog dialog) {
    }
}
