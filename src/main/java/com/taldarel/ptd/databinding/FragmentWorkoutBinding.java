/*
 * Keeps references to a workout timer screen's title text, time text and stop/start image, plus
 * the timer view model bound to them. A concrete subclass implements setTimerViewModel to store
 * the model and refresh the views, and getTimerViewModel returns whatever was last stored,
 * possibly null.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentWorkoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView workoutTimerTitle;

  @NonNull
  public final android.widget.TextView workoutTimerTime;

  @NonNull
  public final android.widget.ImageView workoutTimerStopStart;

  /**
   * Bound in layouts as the variable timerViewModel and read by the subclass on each rebind.
   */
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
}
