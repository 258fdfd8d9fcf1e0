/*
 * Holds references to a timer screen's title and time texts and the timer view model bound to
 * them. A subclass implements setViewModel to store the model and refresh the texts, and
 * getViewModel returns the stored model or null.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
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

  /**
   * Unlike FragmentWorkoutBinding, the variable here is named viewModel, and there is no
   * stop/start image to drive.
   */
  public abstract void setViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerViewModel viewModel);

  @Nullable
  public taldarel.application.workout.timer.WorkoutTimerViewModel getViewModel() {
    return mViewModel;
  }
}
