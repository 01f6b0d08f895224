package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "实名认证" screen: it opens with what the navigator hands it.
 */
public class AliRealNameAuthActivityCMM extends RouteTargetActivity {
}
