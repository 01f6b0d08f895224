package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "关系" screen: it opens with what the navigator hands it.
 */
public class RelationshipActivityCMM extends RouteTargetActivity {
}
