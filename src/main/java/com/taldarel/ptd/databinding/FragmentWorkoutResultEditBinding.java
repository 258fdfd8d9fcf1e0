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

public abstract class FragmentWorkoutResultEditBinding extends ViewDataBinding {
  @NonNull
  public final taldarel.shared.ui.SavingOverlay savingOverlay;

  @Bindable
  protected taldarel.application.workout.results.edit.WorkoutResultEditViewModel mViewModel;

  protected FragmentWorkoutResultEditBinding(Object _bindingComponent, View _root, int _localFieldCount, taldarel.shared.ui.SavingOverlay savingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.savingOverlay = savingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.workout.results.edit.WorkoutResultEditViewModel viewModel);

  @Nullable
  public taldarel.application.workout.results.edit.WorkoutResultEditViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentWorkoutResultEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_result_edit, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutResultEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutResultEditBinding>inflateInternal(inflater, R.layout.fragment_workout_result_edit, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkoutResultEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_workout_result_edit, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWorkoutResultEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutResultEditBinding>inflateInternal(inflater, R.layout.fragment_workout_result_edit, null, false, component);
  }

  public static FragmentWorkoutResultEditBinding bind(@NonNull View view) {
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
  public static FragmentWorkoutResultEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWorkoutResultEditBinding)bind(component, view, R.layout.fragment_workout_result_edit);
  }
}
