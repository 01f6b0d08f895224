package c.m.m.activity.a;

import app.router.RouteTargetActivity;

/**
 * The "通话记录" screen: it opens with what the navigator hands it.
 */
public class CallLogActivity extends RouteTargetActivity {
}
