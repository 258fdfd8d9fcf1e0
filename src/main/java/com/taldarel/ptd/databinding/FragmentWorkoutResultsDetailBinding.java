/*
 * Keeps a reference to the loading overlay of a workout results detail screen and the results view
 * model bound to it. The subclass's setViewModel stores the model and refreshes the overlay, and
 * getViewModel returns the last stored model, possibly null.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentWorkoutResultsDetailBinding extends ViewDataBinding {
  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  /**
   * Read on each rebind to obtain the loading LiveData.
   */
  @Bindable
  protected taldarel.application.workout.results.detail.WorkoutResultsViewModel mViewModel;

  protected FragmentWorkoutResultsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingOverlay = loadingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.workout.results.detail.WorkoutResultsViewModel viewModel);

  @Nullable
  public taldarel.application.workout.results.detail.WorkoutResultsViewModel getViewModel() {
    return mViewModel;
  }
}
