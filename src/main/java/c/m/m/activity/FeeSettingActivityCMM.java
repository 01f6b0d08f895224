package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "收费设置" screen: it opens with what the navigator hands it.
 */
public class FeeSettingActivityCMM extends RouteTargetActivity {
}
