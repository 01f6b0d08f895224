package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "直播结束" screen: it opens with what the navigator hands it.
 */
public class VoiceRoomFinishActivityCmm extends RouteTargetActivity {
}
