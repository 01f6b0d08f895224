/*
 * Default item click listener. The generic invoke casts and unboxes its three arguments for the
 * typed overload, which only requires a non-null view and then returns, so clicks have no effect
 * until another listener is set.
 */
package app.selection;

import android.view.View;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class ViewIndexCallback extends Lambda implements Function3 {
    public static final ViewIndexCallback INSTANCE = new ViewIndexCallback();

    public ViewIndexCallback() {
        super(3);
    }

    @Override
    public Object invoke(Object view, Object index, Object selected) {
        invoke((View) view, ((Number) index).intValue(), ((Boolean) selected).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(View view, int index, boolean selected) {
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
    }
}
