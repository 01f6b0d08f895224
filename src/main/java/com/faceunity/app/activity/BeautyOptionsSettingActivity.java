package com.faceunity.app.activity;

import app.router.RouteTargetActivity;

/**
 * The "美颜设置" screen: it opens with what the navigator hands it.
 */
public class BeautyOptionsSettingActivity extends RouteTargetActivity {
}
