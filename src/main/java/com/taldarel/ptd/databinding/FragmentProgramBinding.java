/*
 * Declares the binding for the program-detail layout: public references to the instructions text,
 * the workouts RecyclerView and a loading overlay. It also holds a nullable view model that a
 * concrete subclass sets through setViewModel and that getViewModel reads back.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentProgramBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView programInstructions;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView workoutsList;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.programs.detail.ProgramViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding to size its observed-field table; the three views
   * come from the subclass's mapped bindings array.
   */
  protected FragmentProgramBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView programInstructions, androidx.recyclerview.widget.RecyclerView workoutsList, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programInstructions = programInstructions;
    this.workoutsList = workoutsList;
    this.loadingOverlay = loadingOverlay;
  }

  /**
   * The implementing binding stores the model and marks it dirty so every value is read again.
   */
  public abstract void setViewModel(@Nullable taldarel.application.programs.detail.ProgramViewModel viewModel);

  @Nullable
  public taldarel.application.programs.detail.ProgramViewModel getViewModel() {
    return mViewModel;
  }
}
