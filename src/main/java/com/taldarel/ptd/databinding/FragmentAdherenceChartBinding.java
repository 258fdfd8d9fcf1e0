/*
 * Exposes three views of a layout (a Button, a RecyclerView and a LoadingOverlay) as final fields,
 * together with the AdherenceChartViewModel that the layout's expressions read. A concrete
 * subclass passes the already-located views through the constructor and must implement
 * setViewModel. getViewModel returns whatever that setter last stored in mViewModel, or null
 * before any call.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentAdherenceChartBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button adherenceChartCalendar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView adherenceChartList;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.tracking.adherenceChart.AdherenceChartViewModel mViewModel;

  protected FragmentAdherenceChartBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button adherenceChartCalendar, androidx.recyclerview.widget.RecyclerView adherenceChartList, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adherenceChartCalendar = adherenceChartCalendar;
    this.adherenceChartList = adherenceChartList;
    this.loadingOverlay = loadingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.tracking.adherenceChart.AdherenceChartViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.adherenceChart.AdherenceChartViewModel getViewModel() {
    return mViewModel;
  }
}
