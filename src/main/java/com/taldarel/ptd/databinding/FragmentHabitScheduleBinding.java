/*
 * Exposes a layout's RecyclerView and SavingOverlay as final fields together with the
 * HabitDetailViewModel they bind to. FragmentHabitScheduleBindingImpl supplies the views and
 * implements setViewModel, binding the list to the model's events and the overlay to its saving
 * state. getViewModel returns the stored model, or null before one is set.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentHabitScheduleBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView habitScheduleListView;

  @NonNull
  public final taldarel.shared.ui.SavingOverlay savingOverlay;

  @Bindable
  protected taldarel.application.tracking.habits.detail.HabitDetailViewModel mViewModel;

  protected FragmentHabitScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView habitScheduleListView, taldarel.shared.ui.SavingOverlay savingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.habitScheduleListView = habitScheduleListView;
    this.savingOverlay = savingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.tracking.habits.detail.HabitDetailViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.habits.detail.HabitDetailViewModel getViewModel() {
    return mViewModel;
  }
}
