package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "青少年模式密码" screen: it opens with what the navigator hands it.
 */
public class TeenagersPasswordActivityCMM extends RouteTargetActivity {
}
