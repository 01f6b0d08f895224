package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "个人主页" screen: it opens with what the navigator hands it.
 */
public class UserDetailActivityCMM extends RouteTargetActivity {
}
