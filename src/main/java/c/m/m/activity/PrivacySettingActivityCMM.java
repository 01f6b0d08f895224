package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "隐私设置" screen: it opens with what the navigator hands it.
 */
public class PrivacySettingActivityCMM extends RouteTargetActivity {
}
