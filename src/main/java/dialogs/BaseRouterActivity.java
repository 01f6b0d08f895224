package dialogs;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.InterAction;

/**
 * An interaction the server pushes: its title and content.
 */
public class BaseRouterActivity extends InfoDialog {
    public InterAction action;

    public BaseRouterActivity(AppCompatActivity activity, InterAction action) {
        // action must not be null; the title and content are read from it before it is stored.
        super(activity, action.getTitle(), action.getContent());
        this.action = action;
    }
}
