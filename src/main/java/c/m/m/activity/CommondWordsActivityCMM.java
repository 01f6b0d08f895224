package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "常用语" screen: it opens with what the navigator hands it.
 */
public class CommondWordsActivityCMM extends RouteTargetActivity {
}
