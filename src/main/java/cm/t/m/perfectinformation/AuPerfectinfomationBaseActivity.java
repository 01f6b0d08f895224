package cm.t.m.perfectinformation;

import app.router.RouteTargetActivity;

/**
 * The "完善资料" screen: it opens with what the navigator hands it.
 */
public class AuPerfectinfomationBaseActivity extends RouteTargetActivity {
}
