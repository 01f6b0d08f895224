package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "入族条件" screen: it opens with what the navigator hands it.
 */
public class FamilyJoinConditionActivityCMM extends RouteTargetActivity {
}
