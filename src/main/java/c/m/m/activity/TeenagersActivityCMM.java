package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "青少年模式" screen: it opens with what the navigator hands it.
 */
public class TeenagersActivityCMM extends RouteTargetActivity {
}
