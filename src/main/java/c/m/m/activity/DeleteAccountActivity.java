package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "注销账号" screen: it opens with what the navigator hands it.
 */
public class DeleteAccountActivity extends RouteTargetActivity {
}
