/*
 * Main-thread task that shows the account restore dialog for one user on the current activity. It
 * stores the dialog in the navigator's logoutDialog so restoreAccount can dismiss it, and does
 * nothing when no activity is current. LogoutDialogCallback reads its navigator and user fields.
 */
package app.account;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

import popup.AccountRestoreDialog;

class LogoutDialogTask implements Runnable {
    final AppNavigator navigator;
    final User user;

    LogoutDialogTask(AppNavigator navigator, User user) {
        this.navigator = navigator;
        this.user = user;
    }

    @Override
    public void run() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        navigator.logoutDialog = new AccountRestoreDialog(activity, user);
        navigator.logoutDialog.setListener(new LogoutDialogCallback(this, activity));
        navigator.logoutDialog.show();
    }
}
