package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "语音房" screen: it shows the family voice room (VoiceRoomView) of the Family it is opened with.
 */
public class MoLiaoVoiceRoomActivity extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        // The layout holds the voice room; this screen adds nothing else.
        return R.layout.activity_voice_room;
    }
}
