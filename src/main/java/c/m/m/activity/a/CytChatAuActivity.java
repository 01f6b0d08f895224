package c.m.m.activity.a;

import app.router.RouteTargetActivity;

/**
 * The "聊天" screen: it opens with what the navigator hands it.
 */
public class CytChatAuActivity extends RouteTargetActivity {
}
