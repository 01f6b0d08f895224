package com.module.voiceroom.dialog.setting.setbackground;

import app.router.RouteTargetActivity;

/**
 * The "房间背景" screen: it opens with what the navigator hands it.
 */
public class VoiceRoomSetBackGroundActivityDialog extends RouteTargetActivity {
}
