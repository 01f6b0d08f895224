package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "绑定手机" screen: it shows BindMobileWidgetCMM.
 */
public class BindMobileActivityCMM extends RouteTargetActivity {
    /**
     * This layout holds BindMobileWidgetCMM instead of the parameter text.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }
}
