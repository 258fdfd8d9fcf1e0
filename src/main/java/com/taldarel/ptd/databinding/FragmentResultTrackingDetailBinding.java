/*
 * Declares the binding for the result-tracking detail layout: a public loading overlay reference
 * and a nullable detail view model for a concrete subclass to set through setViewModel.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentResultTrackingDetailBinding extends ViewDataBinding {
  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailViewModel mViewModel;

  /**
   * _localFieldCount is passed on to size the ViewDataBinding observed-field table.
   */
  protected FragmentResultTrackingDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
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
