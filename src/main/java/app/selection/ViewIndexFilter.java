/*
 * Default item filter. The generic invoke unboxes its arguments, calls the typed overload and
 * boxes the result; the overload requires a non-null view and always returns false, whatever the
 * index or flags.
 */
package app.selection;

import android.view.View;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class ViewIndexFilter extends Lambda implements Function4 {
    public static final ViewIndexFilter INSTANCE = new ViewIndexFilter();

    public ViewIndexFilter() {
        super(4);
    }

    @Override
    public Object invoke(Object view, Object index, Object reselect, Object fromUser) {
        return Boolean.valueOf(invoke((View) view, ((Number) index).intValue(), ((Boolean) reselect).booleanValue(), ((Boolean) fromUser).booleanValue()));
    }

    public final boolean invoke(View view, int index, boolean reselect, boolean fromUser) {
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        return false;
    }
}
