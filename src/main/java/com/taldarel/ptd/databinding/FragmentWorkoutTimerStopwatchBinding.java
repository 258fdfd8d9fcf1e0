/*
 * Exposes the stopwatch layout's start Button and bound view model;
 * FragmentWorkoutTimerStopwatchBindingImpl supplies the button and implements setViewModel.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentWorkoutTimerStopwatchBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button timerStopwatchStart;

  @Bindable
  protected taldarel.application.workout.timer.WorkoutTimerStopwatchViewModel mViewModel;

  /**
   * The subclass passes 1 as _localFieldCount, for its single LiveData slot.
   */
  protected FragmentWorkoutTimerStopwatchBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button timerStopwatchStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timerStopwatchStart = timerStopwatchStart;
  }

  public abstract void setViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerStopwatchViewModel viewModel);

  @Nullable
  public taldarel.application.workout.timer.WorkoutTimerStopwatchViewModel getViewModel() {
    return mViewModel;
  }
}
