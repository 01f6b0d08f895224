package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "实名认证" screen: it shows idcard.IdCardWidget (id-card verification).
 */
public class RealNameAuthenticationActivityCMM extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        // The layout holds the widget; this screen adds nothing else.
        return R.layout.activity_real_name_authentication;
    }
}
