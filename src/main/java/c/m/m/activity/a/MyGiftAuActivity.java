package c.m.m.activity.a;

import app.router.RouteTargetActivity;

/**
 * The "我的礼物" screen: it opens with what the navigator hands it.
 */
public class MyGiftAuActivity extends RouteTargetActivity {
}
