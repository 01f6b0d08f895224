package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "完善资料" screen: it opens with what the navigator hands it.
 */
public class PerfectInformationActivityCMM extends RouteTargetActivity {
}
