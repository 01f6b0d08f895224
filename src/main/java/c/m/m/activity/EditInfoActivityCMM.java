package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "编辑资料" screen: it opens with what the navigator hands it.
 */
public class EditInfoActivityCMM extends RouteTargetActivity {
}
