package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "勋章" screen: it opens with what the navigator hands it.
 */
public class MedalActivity extends RouteTargetActivity {
}
