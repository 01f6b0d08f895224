package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "创建家族" screen: it opens with what the navigator hands it.
 */
public class CreateFamilyActivityCMM extends RouteTargetActivity {
}
