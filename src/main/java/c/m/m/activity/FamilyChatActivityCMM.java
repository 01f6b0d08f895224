package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "家族聊天" screen: it opens with what the navigator hands it.
 */
public class FamilyChatActivityCMM extends RouteTargetActivity {
}
