// Stand-in for androidx.databinding.DataBindingUtil (the data binding runtime is not served here):
// setContentView sets the layout as the activity's content and hands back a binding of its root,
// a plain layout (no <layout> tag, no generated binding class). The called members only.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        return (T) new ViewDataBinding(root) {
        };
    }
}
