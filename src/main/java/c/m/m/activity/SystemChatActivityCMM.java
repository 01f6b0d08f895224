package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "系统消息" screen: it opens with what the navigator hands it.
 */
public class SystemChatActivityCMM extends RouteTargetActivity {
}
