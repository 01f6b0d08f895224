package c.m.m.activity;

import com.bravatro.assemble.R;

import com.app.model.RuntimeData;
import com.app.model.form.UserForm;

import app.router.RouteTargetActivity;

/**
 * The "我的动态" screen: it shows UserDynamicWidgetCMMAuth, for the signed-in user when it is
 * opened without a user (as the navigator opens it).
 */
public class MineDynamicActivityCMMAu extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_dynamic_au;
    }

    @Override
    public Object getParam() {
        Object param = super.getParam();
        // Opened without a user, the form carries the signed-in user's id, so the widget always
        // gets a UserForm.
        return param != null ? param : new UserForm(RuntimeData.getInstance().getUser().getId(), "", "");
    }
}
