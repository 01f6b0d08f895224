package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "打招呼" screen: it opens with what the navigator hands it.
 */
public class SayHelloActivityCMM extends RouteTargetActivity {
}
