package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "家族申请" screen: it opens with what the navigator hands it.
 */
public class FamilyApplyActivityCMM extends RouteTargetActivity {
}
