/*
 * Default select listener. The generic invoke unboxes its four arguments and calls the typed
 * overload, which rejects a null list and prints the index, the selected list, reselect and
 * fromUser to standard output. Unit is returned, as Kotlin function types expect.
 */
package app.selection;

import kotlin.jvm.functions.Function4;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class IndexSelectCallback extends Lambda implements Function4 {
    public static final IndexSelectCallback INSTANCE = new IndexSelectCallback();

    public IndexSelectCallback() {
        super(4);
    }

    @Override
    public Object invoke(Object index, Object list, Object reselect, Object fromUser) {
        // The casts throw if any argument has the wrong type, and the unboxing throws if an index
        // or flag is null.
        invoke(((Number) index).intValue(), (List<Integer>) list, ((Boolean) reselect).booleanValue(), ((Boolean) fromUser).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(int index, List<Integer> list, boolean reselect, boolean fromUser) {
        Intrinsics.checkNotNullParameter(list, "selectList");
        System.out.println("选择:[" + index + "]->" + list + " reselect:" + reselect + " fromUser:" + fromUser);
    }
}
