package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "访客" screen: it opens with what the navigator hands it.
 */
public class WatcherTabActivityCMM extends RouteTargetActivity {
}
