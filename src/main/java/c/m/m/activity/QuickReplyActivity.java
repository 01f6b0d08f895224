package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "快捷回复" screen: it shows QuickReplyWidget.
 */
public class QuickReplyActivity extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        // The layout holds the widget; this screen adds nothing else.
        return R.layout.activity_quick_reply;
    }
}
