/*
 * Holds references to a workout results screen's list and its loading overlay, together with the
 * results view model bound to the layout. A subclass implements setViewModel to store the model
 * and trigger a rebind, while getViewModel returns the stored value or null.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentWorkoutResultsBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView workoutResultsList;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.workout.results.detail.WorkoutResultsViewModel mViewModel;

  protected FragmentWorkoutResultsBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView workoutResultsList, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.workoutResultsList = workoutResultsList;
    this.loadingOverlay = loadingOverlay;
  }

  /**
   * Takes the same WorkoutResultsViewModel type as the detail screen's binding, so one model
   * instance can feed both.
   */
  public abstract void setViewModel(@Nullable taldarel.application.workout.results.detail.WorkoutResultsViewModel viewModel);

  @Nullable
  public taldarel.application.workout.results.detail.WorkoutResultsViewModel getViewModel() {
    return mViewModel;
  }
}
