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

public abstract class FragmentWorkoutTimerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView workoutTimerTitle;

  @NonNull
  public final android.widget.TextView workoutTimerTime;

  @Bindable
  protected taldarel.application.workout.timer.WorkoutTimerViewModel mViewModel;

  protected FragmentWorkoutTimerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView workoutTimerTitle, android.widget.TextView workoutTimerTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.workoutTimerTitle = workoutTimerTitle;
    this.workoutTimerTime = workoutTimerTime;
  }

  public abstract void setViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerViewModel viewModel);

  @Nullable
  public taldarel.application.workout.timer.WorkoutTimerViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentWorkoutTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_timer, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutTimerBinding>inflateInternal(inflater, R.layout.fragment_workout_timer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkoutTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_timer, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutTimerBinding>inflateInternal(inflater, R.layout.fragment_workout_timer, null, false, component);
  }

  public static FragmentWorkoutTimerBinding bind(@NonNull View view) {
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
  public static FragmentWorkoutTimerBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWorkoutTimerBinding)bind(component, view, R.layout.fragment_workout_timer);
  }
}
