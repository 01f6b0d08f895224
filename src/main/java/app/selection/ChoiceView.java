package app.selection;

import android.view.View;

import app.functional.QuadFunction;
import app.functional.TriFunction;
import app.lang.Unit;
import app.util.NullChecks;

import java.util.List;

public class ChoiceView {
  public TriFunction<? super View, ? super Integer, ? super Boolean, Unit> itemClickListener = ViewIndexCallback.INSTANCE;
  public QuadFunction<? super View, ? super List<? extends View>, ? super Boolean, ? super Boolean, Unit> batchListener = ViewListCallback.INSTANCE;
  public boolean enabled;
  public int spanCount = 1;
  public int maxCount = Integer.MAX_VALUE;
  public QuadFunction<? super Integer, ? super List<Integer>, ? super Boolean, ? super Boolean, Unit> selectListener = IndexSelectCallback.INSTANCE;
  public QuadFunction<? super View, ? super Integer, ? super Boolean, ? super Boolean, Boolean> itemFilter = ViewIndexFilter.INSTANCE;
  
  public final boolean isEnabled() {
    return this.enabled;
  }
  
  public final void setBatchListener(QuadFunction<? super View, ? super List<? extends View>, ? super Boolean, ? super Boolean, Unit> listener) {
    NullChecks.checkNotNullParameter(listener, "<set-?>");
    this.batchListener = listener;
  }
  
  public final QuadFunction<View, Integer, Boolean, Boolean, Boolean> getItemFilter() {
    return (QuadFunction)this.itemFilter;
  }
  
  public final QuadFunction<Integer, List<Integer>, Boolean, Boolean, Unit> getSelectListener() {
    return (QuadFunction)this.selectListener;
  }
  
  public final int getMaxCount() {
    return this.maxCount;
  }
  
  public final QuadFunction<View, List<? extends View>, Boolean, Boolean, Unit> getBatchListener() {
    return (QuadFunction)this.batchListener;
  }
  
  public final int getSpanCount() {
    return this.spanCount;
  }
  
  public final void setSelectListener(QuadFunction<? super Integer, ? super List<Integer>, ? super Boolean, ? super Boolean, Unit> listener) {
    NullChecks.checkNotNullParameter(listener, "<set-?>");
    this.selectListener = listener;
  }
  
  public final void setItemClickListener(TriFunction<? super View, ? super Integer, ? super Boolean, Unit> listener) {
    NullChecks.checkNotNullParameter(listener, "<set-?>");
    this.itemClickListener = listener;
  }
  
  public final void setItemFilter(QuadFunction<? super View, ? super Integer, ? super Boolean, ? super Boolean, Boolean> filter) {
    NullChecks.checkNotNullParameter(filter, "<set-?>");
    this.itemFilter = filter;
  }
  
  public final TriFunction<View, Integer, Boolean, Unit> getItemClickListener() {
    return (TriFunction)this.itemClickListener;
  }
}
