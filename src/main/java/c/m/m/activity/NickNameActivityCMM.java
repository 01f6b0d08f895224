package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "昵称" screen: it opens with what the navigator hands it.
 */
public class NickNameActivityCMM extends RouteTargetActivity {
}
