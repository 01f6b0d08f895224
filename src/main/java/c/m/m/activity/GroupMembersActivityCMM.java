package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "群成员" screen: it shows UuhgGroupMembersWidget.
 */
public class GroupMembersActivityCMM extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        // The layout holds the widget; this screen adds nothing else.
        return R.layout.activity_group_members;
    }
}
