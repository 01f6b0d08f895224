/*
 * Builds an alert with a fixed title and message. Its two buttons are wired only when it is shown:
 * the positive one calls onConfirm and the negative one calls onCancel. The listener is read when
 * a button is tapped, so it may be set at any time before that. With no listener, a tap only
 * closes the dialog.
 */
package popup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.User;

/**
 * Asks a user whose account is being cancelled whether to restore it: confirm restores, cancel
 * goes on with the cancellation.
 */
public class AccountRestoreDialog extends AlertDialog {

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    public User user;
    public Listener listener;

    public AccountRestoreDialog(AppCompatActivity activity, User user) {
        super(activity);
        this.user = user;
        setTitle("账号注销中");
        setMessage("该账号已申请注销，是否恢复账号？");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The buttons are set each time show runs, which replaces any set earlier.
        setButton(BUTTON_POSITIVE, "恢复账号", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, "继续注销", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onCancel();
            }
        });
        super.show();
    }
}
