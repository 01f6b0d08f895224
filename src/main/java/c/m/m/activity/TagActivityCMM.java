package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "标签" screen: it opens with what the navigator hands it.
 */
public class TagActivityCMM extends RouteTargetActivity {
}
