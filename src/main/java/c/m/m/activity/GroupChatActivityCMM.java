package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "群聊" screen: it shows GroupChatWidget, for the group the navigator saved.
 */
public class GroupChatActivityCMM extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        // The layout holds the widget; this screen adds nothing else.
        return R.layout.activity_group_chat;
    }
}
