/*
 * Holds direct references to the two views of a day-schedule screen, a list and an empty-state
 * text, and the schedule view model bound to them. A concrete subclass supplies setViewModel,
 * which stores the model and schedules a rebind, while getViewModel only returns the stored field.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentScheduleDayBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView scheduleDayListView;

  @NonNull
  public final android.widget.TextView scheduleDayEmpty;

  @Bindable
  protected taldarel.application.schedule.ScheduleViewModel mViewModel;

  protected FragmentScheduleDayBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView scheduleDayListView, android.widget.TextView scheduleDayEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scheduleDayListView = scheduleDayListView;
    this.scheduleDayEmpty = scheduleDayEmpty;
  }

  /**
   * Implementations store the model, which may be null, and refresh the bound views from it.
   */
  public abstract void setViewModel(@Nullable taldarel.application.schedule.ScheduleViewModel viewModel);

  @Nullable
  public taldarel.application.schedule.ScheduleViewModel getViewModel() {
    return mViewModel;
  }
}
