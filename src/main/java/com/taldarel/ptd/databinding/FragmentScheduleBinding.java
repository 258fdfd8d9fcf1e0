/*
 * Declares the binding for the schedule layout. It holds public references to the date and week
 * TextViews and a loading overlay, plus a nullable ScheduleViewModel that a concrete subclass sets
 * through setViewModel and that getViewModel reads back.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentScheduleBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView scheduleDate;

  @NonNull
  public final android.widget.TextView scheduleWeek;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.schedule.ScheduleViewModel mViewModel;

  /**
   * _localFieldCount sizes the observed-field table in ViewDataBinding; the three views come from
   * the subclass's bindings array.
   */
  protected FragmentScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView scheduleDate, android.widget.TextView scheduleWeek, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scheduleDate = scheduleDate;
    this.scheduleWeek = scheduleWeek;
    this.loadingOverlay = loadingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.schedule.ScheduleViewModel viewModel);

  @Nullable
  public taldarel.application.schedule.ScheduleViewModel getViewModel() {
    return mViewModel;
  }
}
