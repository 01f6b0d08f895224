package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "意见反馈" screen: it opens with what the navigator hands it.
 */
public class FeedBackActivityCMM extends RouteTargetActivity {
}
