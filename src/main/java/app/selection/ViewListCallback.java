package app.selection;

import android.view.View;

import app.functional.QuadFunction;
import app.lang.Unit;
import app.util.Lambda;
import app.util.NullChecks;

import java.util.List;

public final class ViewListCallback extends Lambda implements QuadFunction {
  public static final ViewListCallback INSTANCE = new ViewListCallback();
  
  public ViewListCallback() {
    super(4);
  }
  
  @Override
  public Object apply(Object view, Object views, Object reselect, Object fromUser) {
    invoke((View)view,(List<? extends View>)views,((Boolean)reselect).booleanValue(),((Boolean)fromUser).booleanValue());
    return Unit.INSTANCE;
  }
  
  public final void invoke(View view, List<? extends View> views, boolean reselect, boolean fromUser) {
    NullChecks.checkNotNullParameter(views, "<anonymous parameter 1>");
  }
}
