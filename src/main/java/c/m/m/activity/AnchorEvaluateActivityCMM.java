package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "主播评价" screen: it opens with what the navigator hands it.
 */
public class AnchorEvaluateActivityCMM extends RouteTargetActivity {
}
