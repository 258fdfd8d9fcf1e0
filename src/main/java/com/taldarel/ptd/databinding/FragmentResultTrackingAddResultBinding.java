/*
 * Declares the binding for the add-result layout of result tracking: a public saving overlay
 * reference and a nullable view model for a concrete subclass to set through setViewModel.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentResultTrackingAddResultBinding extends ViewDataBinding {
  @NonNull
  public final taldarel.shared.ui.SavingOverlay savingOverlay;

  @Bindable
  protected taldarel.application.tracking.resultsTracking.addEdit.ResultTrackingAddResultViewModel mViewModel;

  /**
   * _localFieldCount is passed on to size the ViewDataBinding observed-field table.
   */
  protected FragmentResultTrackingAddResultBinding(Object _bindingComponent, View _root, int _localFieldCount, taldarel.shared.ui.SavingOverlay savingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.savingOverlay = savingOverlay;
  }

  /**
   * The subclass supplies the implementation.
   */
  public abstract void setViewModel(@Nullable taldarel.application.tracking.resultsTracking.addEdit.ResultTrackingAddResultViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.resultsTracking.addEdit.ResultTrackingAddResultViewModel getViewModel() {
    return mViewModel;
  }
}
