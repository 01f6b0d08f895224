package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "选择好友" screen: it opens with what the navigator hands it.
 */
public class SelectFriendListActivityCMM extends RouteTargetActivity {
}
