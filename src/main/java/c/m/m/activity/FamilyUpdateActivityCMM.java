package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "修改家族" screen: it opens with what the navigator hands it.
 */
public class FamilyUpdateActivityCMM extends RouteTargetActivity {
}
