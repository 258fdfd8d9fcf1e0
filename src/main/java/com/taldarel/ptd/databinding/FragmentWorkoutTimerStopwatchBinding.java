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

public abstract class FragmentWorkoutTimerStopwatchBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button timerStopwatchStart;

  @Bindable
  protected taldarel.application.workout.timer.WorkoutTimerStopwatchViewModel mViewModel;

  protected FragmentWorkoutTimerStopwatchBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button timerStopwatchStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timerStopwatchStart = timerStopwatchStart;
  }

  public abstract void setViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerStopwatchViewModel viewModel);

  @Nullable
  public taldarel.application.workout.timer.WorkoutTimerStopwatchViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentWorkoutTimerStopwatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_timer_stopwatch, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutTimerStopwatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutTimerStopwatchBinding>inflateInternal(inflater, R.layout.fragment_workout_timer_stopwatch, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkoutTimerStopwatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_timer_stopwatch, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutTimerStopwatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutTimerStopwatchBinding>inflateInternal(inflater, R.layout.fragment_workout_timer_stopwatch, null, false, component);
  }

  public static FragmentWorkoutTimerStopwatchBinding bind(@NonNull View view) {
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
  public static FragmentWorkoutTimerStopwatchBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWorkoutTimerStopwatchBinding)bind(component, view, R.layout.fragment_workout_timer_stopwatch);
  }
}
