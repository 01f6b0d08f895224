package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "账号设置" screen: it opens with what the navigator hands it.
 */
public class AccountSettingActivity extends RouteTargetActivity {
}
