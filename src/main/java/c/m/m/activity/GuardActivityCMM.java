package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "守护" screen: it opens with what the navigator hands it.
 */
public class GuardActivityCMM extends RouteTargetActivity {
}
