package com.app.dialog;

/**
 * The shared answers of dialog listeners.
 */
public class DialogUtil {
    /**
     * What a confirm dialog's listener does when the dialog goes away: nothing more than the
     * buttons already did.
     */
    public static void onDismiss(ConfirmDialog.Listener listener, String tag) {
    }
}
