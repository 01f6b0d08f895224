package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "通用设置" screen: it opens with what the navigator hands it.
 */
public class GeneralSettingActivity extends RouteTargetActivity {
}
