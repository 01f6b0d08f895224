package c.m.m.activity.a;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "系统消息" screen: it shows SystemChatAuWidget.
 */
public class CytSystemChatAuActivity extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        // The layout holds the widget; this screen adds nothing else.
        return R.layout.activity_cyt_system_chat_au;
    }
}
