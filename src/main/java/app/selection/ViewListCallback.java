/*
 * Default batch listener. The generic invoke casts its arguments and calls the typed overload,
 * which only requires the view list to be non-null and does nothing more; the single view is not
 * checked and may be null.
 */
package app.selection;

import android.view.View;

import kotlin.jvm.functions.Function4;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ViewListCallback extends Lambda implements Function4 {
  public static final ViewListCallback INSTANCE = new ViewListCallback();
  
  public ViewListCallback() {
    super(4);
  }
  
  @Override
  public Object invoke(Object view, Object views, Object reselect, Object fromUser) {
    invoke((View)view,(List<? extends View>)views,((Boolean)reselect).booleanValue(),((Boolean)fromUser).booleanValue());
    return Unit.INSTANCE;
  }
  
  public final void invoke(View view, List<? extends View> views, boolean reselect, boolean fromUser) {
    Intrinsics.checkNotNullParameter(views, "<anonymous parameter 1>");
  }
}
