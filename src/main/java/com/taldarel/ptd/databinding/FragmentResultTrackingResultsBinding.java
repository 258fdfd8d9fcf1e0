/*
 * Declares the binding for the result-tracking results layout. It holds public references to the
 * results RecyclerView and a loading overlay, plus a nullable model of type
 * ResultTrackingDetailViewModel, the same type the detail binding uses, which a concrete subclass
 * sets through setViewModel.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentResultTrackingResultsBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView resultTrackingList;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailViewModel mViewModel;

  /**
   * _localFieldCount sizes the observed-field table in ViewDataBinding; both views arrive already
   * located.
   */
  protected FragmentResultTrackingResultsBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView resultTrackingList, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resultTrackingList = resultTrackingList;
    this.loadingOverlay = loadingOverlay;
  }

  /**
   * The subclass supplies the implementation.
   */
  public abstract void setViewModel(@Nullable taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailViewModel getViewModel() {
    return mViewModel;
  }
}
