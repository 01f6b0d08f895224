package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "视频" screen: it opens with what the navigator hands it.
 */
public class FullScreenPlayActivityCMM extends RouteTargetActivity {
}
