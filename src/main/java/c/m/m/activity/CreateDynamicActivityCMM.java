/*
 * The title bar's right text looks up the layout's route_widget view and casts it to
 * CMMCreateDynamicWidget, so activity_create_dynamic must hold that widget under that id.
 */
package c.m.m.activity;

import com.bravatro.assemble.R;

import android.view.View;

import app.router.RouteTargetActivity;
import c.m.createdynamic.CMMCreateDynamicWidget;

/**
 * The "发布动态" screen: it shows CMMCreateDynamicWidget, and its title bar's "发布" publishes.
 */
public class CreateDynamicActivityCMM extends RouteTargetActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_create_dynamic;
    }

    @Override
    public void addViewAction() {
        // The widget is looked up at tap time, not when the action is set up.
        setRightText(R.string.dynamic_publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CMMCreateDynamicWidget) findViewById(R.id.route_widget)).publish();
            }
        });
    }
}
