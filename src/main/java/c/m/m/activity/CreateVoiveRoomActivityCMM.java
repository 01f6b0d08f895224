package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "创建语音房" screen: it opens with what the navigator hands it.
 */
public class CreateVoiveRoomActivityCMM extends RouteTargetActivity {
}
