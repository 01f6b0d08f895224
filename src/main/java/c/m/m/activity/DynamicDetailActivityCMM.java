package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "动态详情" screen: it shows CMMDynamicDetailWidget.
 */
public class DynamicDetailActivityCMM extends RouteTargetActivity {
    /**
     * This layout holds CMMDynamicDetailWidget instead of the parameter text.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }
}
