/*
 * Exposes the countdown layout's three NumberPickers, start Button and bound view model;
 * FragmentWorkoutTimerTimerBindingImpl assigns the views and implements setViewModel.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentWorkoutTimerTimerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.NumberPicker numpickerHours;

  @NonNull
  public final android.widget.NumberPicker numpickerMinutes;

  @NonNull
  public final android.widget.NumberPicker numpickerSeconds;

  @NonNull
  public final android.widget.Button workoutTimerCountdownStart;

  /**
   * Null until the subclass's setViewModel assigns it; getViewModel returns it as is.
   */
  @Bindable
  protected taldarel.application.workout.timer.WorkoutTimerCountdownViewModel mViewModel;

  /**
   * The subclass passes 4 as _localFieldCount, one slot for each LiveData it watches.
   */
  protected FragmentWorkoutTimerTimerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.NumberPicker numpickerHours, android.widget.NumberPicker numpickerMinutes, android.widget.NumberPicker numpickerSeconds, android.widget.Button workoutTimerCountdownStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.numpickerHours = numpickerHours;
    this.numpickerMinutes = numpickerMinutes;
    this.numpickerSeconds = numpickerSeconds;
    this.workoutTimerCountdownStart = workoutTimerCountdownStart;
  }

  public abstract void setViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerCountdownViewModel viewModel);

  @Nullable
  public taldarel.application.workout.timer.WorkoutTimerCountdownViewModel getViewModel() {
    return mViewModel;
  }
}
