package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "语音标签" screen: it opens with what the navigator hands it.
 */
public class AudioTagActivityCMM extends RouteTargetActivity {
}
