package c.m.m.activity;

import com.bravatro.assemble.R;

import app.router.RouteTargetActivity;

/**
 * The "速配" screen: it shows garvavex.GarvaVexWidget (the user-card carousel).
 */
public class GarvaVexActivityCMM extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        // The layout holds the widget; this screen adds nothing else.
        return R.layout.activity_garvavex;
    }
}
