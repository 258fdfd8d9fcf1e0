/*
 * Exposes the RecyclerView and LoadingOverlay of a layout as final fields and holds the
 * DashboardViewModel they are bound to. FragmentDashboardBindingImpl supplies the views through
 * the constructor and implements setViewModel, which stores the model and schedules a rebind.
 * getViewModel returns the stored model, or null before one is set.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentDashboardBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView dashboardListView;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.dashboard.DashboardViewModel mViewModel;

  protected FragmentDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView dashboardListView, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dashboardListView = dashboardListView;
    this.loadingOverlay = loadingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.dashboard.DashboardViewModel viewModel);

  @Nullable
  public taldarel.application.dashboard.DashboardViewModel getViewModel() {
    return mViewModel;
  }
}
