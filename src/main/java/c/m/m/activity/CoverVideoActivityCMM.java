package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "封面视频" screen: it opens with what the navigator hands it.
 */
public class CoverVideoActivityCMM extends RouteTargetActivity {
}
