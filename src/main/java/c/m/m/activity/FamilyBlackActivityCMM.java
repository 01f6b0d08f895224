package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "家族黑名单" screen: it opens with what the navigator hands it.
 */
public class FamilyBlackActivityCMM extends RouteTargetActivity {
}
