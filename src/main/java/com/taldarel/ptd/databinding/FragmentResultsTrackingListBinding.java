/*
 * Declares the binding for the results-tracking list layout. It holds public references to the
 * list RecyclerView and a loading overlay, plus a nullable ResultsTrackingListViewModel for a
 * concrete subclass to set through setViewModel.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentResultsTrackingListBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView resultsTrackingListView;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.tracking.resultsTracking.list.ResultsTrackingListViewModel mViewModel;

  /**
   * _localFieldCount sizes the observed-field table in ViewDataBinding; both views arrive already
   * located.
   */
  protected FragmentResultsTrackingListBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView resultsTrackingListView, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resultsTrackingListView = resultsTrackingListView;
    this.loadingOverlay = loadingOverlay;
  }

  /**
   * The subclass supplies the implementation.
   */
  public abstract void setViewModel(@Nullable taldarel.application.tracking.resultsTracking.list.ResultsTrackingListViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.resultsTracking.list.ResultsTrackingListViewModel getViewModel() {
    return mViewModel;
  }
}
