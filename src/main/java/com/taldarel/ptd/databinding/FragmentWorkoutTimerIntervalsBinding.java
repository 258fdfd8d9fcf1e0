package com.taldarel.ptd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.taldarel.ptd.R;
import java.lang.Deprecated;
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

  @Bindable
  protected taldarel.application.workout.timer.WorkoutTimerIntervalsViewModel mViewModel;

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

  @NonNull
  public static FragmentWorkoutTimerIntervalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_timer_intervals, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutTimerIntervalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutTimerIntervalsBinding>inflateInternal(inflater, R.layout.fragment_workout_timer_intervals, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkoutTimerIntervalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_timer_intervals, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutTimerIntervalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutTimerIntervalsBinding>inflateInternal(inflater, R.layout.fragment_workout_timer_intervals, null, false, component);
  }

  public static FragmentWorkoutTimerIntervalsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentWorkoutTimerIntervalsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWorkoutTimerIntervalsBinding)bind(component, view, R.layout.fragment_workout_timer_intervals);
  }
}
