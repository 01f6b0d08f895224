/*
 * Holds the selection settings: an enabled flag, spanCount (default 1), maxCount (default
 * Integer.MAX_VALUE) and four Kotlin function slots. The slots start as the shared default
 * instances from this package. Each setter rejects null through Intrinsics.checkNotNullParameter,
 * which throws, and each getter returns the stored function cast to its exact parameter types.
 */
package app.selection;

import android.view.View;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public class ChoiceView {
  /**
   * Called with a view, an index and a selection flag; the default ViewIndexCallback only checks
   * the view for null.
   */
  public Function3<? super View, ? super Integer, ? super Boolean, Unit> itemClickListener = ViewIndexCallback.INSTANCE;
  /**
   * The default ViewListCallback only checks the view list for null.
   */
  public Function4<? super View, ? super List<? extends View>, ? super Boolean, ? super Boolean, Unit> batchListener = ViewListCallback.INSTANCE;
  public boolean enabled;
  public int spanCount = 1;
  public int maxCount = Integer.MAX_VALUE;
  /**
   * The default IndexSelectCallback prints the index, the selected index list and both flags.
   */
  public Function4<? super Integer, ? super List<Integer>, ? super Boolean, ? super Boolean, Unit> selectListener = IndexSelectCallback.INSTANCE;
  /**
   * The only slot that returns a value; the default ViewIndexFilter always answers false.
   */
  public Function4<? super View, ? super Integer, ? super Boolean, ? super Boolean, Boolean> itemFilter = ViewIndexFilter.INSTANCE;
  
  public final boolean isEnabled() {
    return this.enabled;
  }
  
  public final void setBatchListener(Function4<? super View, ? super List<? extends View>, ? super Boolean, ? super Boolean, Unit> listener) {
    Intrinsics.checkNotNullParameter(listener, "<set-?>");
    this.batchListener = listener;
  }
  
  public final Function4<View, Integer, Boolean, Boolean, Boolean> getItemFilter() {
    // The field is declared with wildcard types, so this cast is unchecked.
    return (Function4)this.itemFilter;
  }
  
  public final Function4<Integer, List<Integer>, Boolean, Boolean, Unit> getSelectListener() {
    return (Function4)this.selectListener;
  }
  
  public final int getMaxCount() {
    return this.maxCount;
  }
  
  public final Function4<View, List<? extends View>, Boolean, Boolean, Unit> getBatchListener() {
    return (Function4)this.batchListener;
  }
  
  public final int getSpanCount() {
    return this.spanCount;
  }
  
  public final void setSelectListener(Function4<? super Integer, ? super List<Integer>, ? super Boolean, ? super Boolean, Unit> listener) {
    Intrinsics.checkNotNullParameter(listener, "<set-?>");
    this.selectListener = listener;
  }
  
  public final void setItemClickListener(Function3<? super View, ? super Integer, ? super Boolean, Unit> listener) {
    Intrinsics.checkNotNullParameter(listener, "<set-?>");
    this.itemClickListener = listener;
  }
  
  public final void setItemFilter(Function4<? super View, ? super Integer, ? super Boolean, ? super Boolean, Boolean> filter) {
    Intrinsics.checkNotNullParameter(filter, "<set-?>");
    this.itemFilter = filter;
  }
  
  public final Function3<View, Integer, Boolean, Unit> getItemClickListener() {
    return (Function3)this.itemClickListener;
  }
}
