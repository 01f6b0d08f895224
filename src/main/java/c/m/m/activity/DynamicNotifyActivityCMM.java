package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "动态通知" screen: it shows CMMDynamicNotifyWidget.
 */
public class DynamicNotifyActivityCMM extends RouteTargetActivity {
    /**
     * This layout holds CMMDynamicNotifyWidget instead of the parameter text.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_notify;
    }
}
