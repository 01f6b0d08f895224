package app.selection;

import app.functional.QuadFunction;
import app.lang.Unit;
import app.util.Lambda;
import app.util.NullChecks;

import java.util.List;

public final class IndexSelectCallback extends Lambda implements QuadFunction {
    public static final IndexSelectCallback INSTANCE = new IndexSelectCallback();

    public IndexSelectCallback() {
        super(4);
    }

    @Override
    public Object apply(Object index, Object list, Object reselect, Object fromUser) {
        invoke(((Number) index).intValue(), (List<Integer>) list, ((Boolean) reselect).booleanValue(), ((Boolean) fromUser).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(int index, List<Integer> list, boolean reselect, boolean fromUser) {
        NullChecks.checkNotNullParameter(list, "selectList");
        DebugPrinter.print("选择:[" + index + "]->" + list + " reselect:" + reselect + " fromUser:" + fromUser);
    }
}
