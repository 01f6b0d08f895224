package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "家族" screen: it opens with what the navigator hands it.
 */
public class FamilyListPageActivityCMM extends RouteTargetActivity {
}
