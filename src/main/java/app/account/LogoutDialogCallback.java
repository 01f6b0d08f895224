/*
 * Listener for the account restore dialog. Cancel asks the navigator to confirm deactivating the
 * task's user on the stored activity. Confirm asks the navigator to restore that user's account on
 * the server.
 */
package app.account;

import android.app.Activity;

import popup.AccountRestoreDialog;

class LogoutDialogCallback implements AccountRestoreDialog.Listener {
    private final LogoutDialogTask task;
    private final Activity activity;

    LogoutDialogCallback(LogoutDialogTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        task.navigator.showDeactivateConfirm(activity, task.user);
    }

    @Override
    public void onConfirm() {
        task.navigator.restoreAccount(task.user.getUser_id());
    }
}
