package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "视频女神" screen: it shows CMMVideoGoddessWidget.
 */
public class VideoGoddessActivityCMM extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        // The layout holds the widget; this screen adds nothing else.
        return R.layout.activity_video_goddess;
    }
}
