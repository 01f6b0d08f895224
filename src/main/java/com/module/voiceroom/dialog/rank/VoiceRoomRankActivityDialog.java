package com.module.voiceroom.dialog.rank;

import app.router.RouteTargetActivity;

/**
 * The "排行榜" screen: it opens with what the navigator hands it.
 */
public class VoiceRoomRankActivityDialog extends RouteTargetActivity {
}
