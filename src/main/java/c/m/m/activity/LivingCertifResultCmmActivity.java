package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "认证结果" screen: it opens with what the navigator hands it.
 */
public class LivingCertifResultCmmActivity extends RouteTargetActivity {
}
