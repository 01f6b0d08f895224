package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "消息通知" screen: it opens with what the navigator hands it.
 */
public class NotificationSettingActivityCMM extends RouteTargetActivity {
}
