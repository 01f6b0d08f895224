package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "速配" screen: it opens with what the navigator hands it.
 */
public class SpeedDatingActivityCMM extends RouteTargetActivity {
}
