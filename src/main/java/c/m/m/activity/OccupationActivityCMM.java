package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "职业" screen: it opens with what the navigator hands it.
 */
public class OccupationActivityCMM extends RouteTargetActivity {
}
