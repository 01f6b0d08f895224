package app.router;

import android.os.Bundle;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

import json.JsonUtil;

/**
 * A screen the router opens: its title (the manifest label) in the title bar, and what it was
 * opened with (the "param" extra: a text, or a form shown as JSON). Screens whose content is a
 * widget give its layout through getLayoutId.
 */
public class RouteTargetActivity extends BaseActivity {
    public TextView paramView;

    /**
     * A subclass whose content is a widget overrides this, and onCreateContent inflates whatever
     * layout it returns.
     */
    public int getLayoutId() {
        return R.layout.activity_route_target;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        paramView = findViewById(R.id.tv_route_param);
        // A widget layout has no tv_route_param, so it shows no parameter text.
        if (paramView != null) {
            paramView.setText(describeParam());
        }
    }

    /**
     * A String extra is returned as it is, any other value as JSON, and no extra gives an empty
     * string.
     */
    public String describeParam() {
        Bundle extras = getIntent().getExtras();
        Object param = extras == null ? null : extras.get("param");
        if (param == null) {
            return "";
        }
        return param instanceof String ? (String) param : JsonUtil.toJSONString(param);
    }
}
