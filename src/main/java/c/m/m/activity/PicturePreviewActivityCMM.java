package c.m.m.activity;

import app.router.RouteTargetActivity;

/**
 * The "图片预览" screen: it opens with what the navigator hands it.
 */
public class PicturePreviewActivityCMM extends RouteTargetActivity {
}
