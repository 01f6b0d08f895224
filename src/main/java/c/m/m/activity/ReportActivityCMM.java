package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "举报" screen: it opens with what the navigator hands it.
 */
public class ReportActivityCMM extends RouteTargetActivity {
}
