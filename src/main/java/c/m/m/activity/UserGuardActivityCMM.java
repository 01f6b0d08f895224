package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "守护榜" screen: it opens with what the navigator hands it.
 */
public class UserGuardActivityCMM extends RouteTargetActivity {
}
