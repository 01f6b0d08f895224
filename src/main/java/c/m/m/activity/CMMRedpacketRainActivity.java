package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "红包雨" screen: it opens with what the navigator hands it.
 */
public class CMMRedpacketRainActivity extends RouteTargetActivity {
}
