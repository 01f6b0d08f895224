package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "真人认证" screen: it opens with what the navigator hands it.
 */
public class LivingCertifActivityCMM extends RouteTargetActivity {
}
