package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "我的动态" screen: it opens with what the navigator hands it.
 */
public class MineDynamicActivityCMM extends RouteTargetActivity {
}
