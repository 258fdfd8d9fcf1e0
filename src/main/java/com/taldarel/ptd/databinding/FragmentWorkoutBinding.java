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

public abstract class FragmentWorkoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView workoutTimerTitle;

  @NonNull
  public final android.widget.TextView workoutTimerTime;

  @NonNull
  public final android.widget.ImageView workoutTimerStopStart;

  @Bindable
  protected taldarel.application.workout.timer.WorkoutTimerViewModel mTimerViewModel;

  protected FragmentWorkoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView workoutTimerTitle, android.widget.TextView workoutTimerTime, android.widget.ImageView workoutTimerStopStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.workoutTimerTitle = workoutTimerTitle;
    this.workoutTimerTime = workoutTimerTime;
    this.workoutTimerStopStart = workoutTimerStopStart;
  }

  public abstract void setTimerViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerViewModel timerViewModel);

  @Nullable
  public taldarel.application.workout.timer.WorkoutTimerViewModel getTimerViewModel() {
    return mTimerViewModel;
  }

  @NonNull
  public static FragmentWorkoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutBinding>inflateInternal(inflater, R.layout.fragment_workout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutBinding>inflateInternal(inflater, R.layout.fragment_workout, null, false, component);
  }

  public static FragmentWorkoutBinding bind(@NonNull View view) {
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
  public static FragmentWorkoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWorkoutBinding)bind(component, view, R.layout.fragment_workout);
  }
}
