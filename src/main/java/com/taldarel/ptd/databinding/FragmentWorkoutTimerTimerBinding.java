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

public abstract class FragmentWorkoutTimerTimerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.NumberPicker numpickerHours;

  @NonNull
  public final android.widget.NumberPicker numpickerMinutes;

  @NonNull
  public final android.widget.NumberPicker numpickerSeconds;

  @NonNull
  public final android.widget.Button workoutTimerCountdownStart;

  @Bindable
  protected taldarel.application.workout.timer.WorkoutTimerCountdownViewModel mViewModel;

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

  @NonNull
  public static FragmentWorkoutTimerTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_timer_timer, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutTimerTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutTimerTimerBinding>inflateInternal(inflater, R.layout.fragment_workout_timer_timer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkoutTimerTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_timer_timer, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutTimerTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutTimerTimerBinding>inflateInternal(inflater, R.layout.fragment_workout_timer_timer, null, false, component);
  }

  public static FragmentWorkoutTimerTimerBinding bind(@NonNull View view) {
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
  public static FragmentWorkoutTimerTimerBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWorkoutTimerTimerBinding)bind(component, view, R.layout.fragment_workout_timer_timer);
  }
}
