package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "贵族设置" screen: it opens with what the navigator hands it.
 */
public class NobleSettingActivityCMM extends RouteTargetActivity {
}
