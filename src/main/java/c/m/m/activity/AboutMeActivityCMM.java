package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "关于我们" screen: it opens with what the navigator hands it.
 */
public class AboutMeActivityCMM extends RouteTargetActivity {
}
