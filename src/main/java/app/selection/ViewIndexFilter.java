package app.selection;

import android.view.View;

import app.functional.QuadFunction;
import app.util.Lambda;
import app.util.NullChecks;

public final class ViewIndexFilter extends Lambda implements QuadFunction {
    public static final ViewIndexFilter INSTANCE = new ViewIndexFilter();

    public ViewIndexFilter() {
        super(4);
    }

    @Override
    public Object apply(Object view, Object index, Object reselect, Object fromUser) {
        return Boolean.valueOf(invoke((View) view, ((Number) index).intValue(), ((Boolean) reselect).booleanValue(), ((Boolean) fromUser).booleanValue()));
    }

    public final boolean invoke(View view, int index, boolean reselect, boolean fromUser) {
        NullChecks.checkNotNullParameter(view, "<anonymous parameter 0>");
        return false;
    }
}
