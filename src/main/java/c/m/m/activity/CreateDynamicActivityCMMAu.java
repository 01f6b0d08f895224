package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "发布动态" screen: it opens with what the navigator hands it.
 */
public class CreateDynamicActivityCMMAu extends RouteTargetActivity {
}
