package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "黑名单" screen: it opens with what the navigator hands it.
 */
public class BlackListActivityCMM extends RouteTargetActivity {
}
