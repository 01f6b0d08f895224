package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "权限设置" screen: it opens with what the navigator hands it.
 */
public class PermissionSettingActivityCMM extends RouteTargetActivity {
}
