package app.selection;

import android.view.View;

import app.functional.TriFunction;
import app.lang.Unit;
import app.util.Lambda;
import app.util.NullChecks;

public final class ViewIndexCallback extends Lambda implements TriFunction {
    public static final ViewIndexCallback INSTANCE = new ViewIndexCallback();

    public ViewIndexCallback() {
        super(3);
    }

    @Override
    public Object apply(Object view, Object index, Object selected) {
        invoke((View) view, ((Number) index).intValue(), ((Boolean) selected).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(View view, int index, boolean selected) {
        NullChecks.checkNotNullParameter(view, "<anonymous parameter 0>");
    }
}
