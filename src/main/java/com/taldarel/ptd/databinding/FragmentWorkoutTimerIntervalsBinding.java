/*
 * Exposes the interval layout's views to callers: five TextViews and a start Button, plus the
 * bound view model. FragmentWorkoutTimerIntervalsBindingImpl fills these fields and implements
 * setViewModel.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentWorkoutTimerIntervalsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView timerWorkMins;

  @NonNull
  public final android.widget.TextView timerWorkSecs;

  @NonNull
  public final android.widget.TextView timerRestMins;

  @NonNull
  public final android.widget.TextView timerRestSecs;

  @NonNull
  public final android.widget.TextView timerReps;

  @NonNull
  public final android.widget.Button workoutTimerIntervalStart;

  /**
   * Assigned by the subclass's setViewModel; it is null until a view model is set, and
   * getViewModel returns it as is.
   */
  @Bindable
  protected taldarel.application.workout.timer.WorkoutTimerIntervalsViewModel mViewModel;

  /**
   * _localFieldCount sizes the base class's observable slots; the subclass passes 6, one for each
   * LiveData it watches.
   */
  protected FragmentWorkoutTimerIntervalsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView timerWorkMins, android.widget.TextView timerWorkSecs, android.widget.TextView timerRestMins, android.widget.TextView timerRestSecs, android.widget.TextView timerReps, android.widget.Button workoutTimerIntervalStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timerWorkMins = timerWorkMins;
    this.timerWorkSecs = timerWorkSecs;
    this.timerRestMins = timerRestMins;
    this.timerRestSecs = timerRestSecs;
    this.timerReps = timerReps;
    this.workoutTimerIntervalStart = workoutTimerIntervalStart;
  }

  public abstract void setViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerIntervalsViewModel viewModel);

  @Nullable
  public taldarel.application.workout.timer.WorkoutTimerIntervalsViewModel getViewModel() {
    return mViewModel;
  }
}
