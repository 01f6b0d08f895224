package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "真人认证拍摄" screen: it opens with what the navigator hands it.
 */
public class LivingCameraActivityCMM extends RouteTargetActivity {
}
