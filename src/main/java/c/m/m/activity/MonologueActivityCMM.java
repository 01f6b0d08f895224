package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "内心独白" screen: it opens with what the navigator hands it.
 */
public class MonologueActivityCMM extends RouteTargetActivity {
}
