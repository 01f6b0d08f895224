package com.module.voiceroom.dialog.manage;

import app.router.RouteTargetActivity;

/**
 * The "管理" screen: it opens with what the navigator hands it.
 */
public class VoiceRoomManageActivityDialog extends RouteTargetActivity {
}
