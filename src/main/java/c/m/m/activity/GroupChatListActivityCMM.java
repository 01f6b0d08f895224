package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "群聊列表" screen: it opens with what the navigator hands it.
 */
public class GroupChatListActivityCMM extends RouteTargetActivity {
}
