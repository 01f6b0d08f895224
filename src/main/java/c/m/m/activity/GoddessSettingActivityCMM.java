package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "女神设置" screen: it opens with what the navigator hands it.
 */
public class GoddessSettingActivityCMM extends RouteTargetActivity {
}
