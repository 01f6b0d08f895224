package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "我的相册" screen: it opens with what the navigator hands it.
 */
public class MyAlbumActivityCMM extends RouteTargetActivity {
}
