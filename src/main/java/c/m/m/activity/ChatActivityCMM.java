package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "聊天" screen: it opens with what the navigator hands it.
 */
public class ChatActivityCMM extends RouteTargetActivity {
}
