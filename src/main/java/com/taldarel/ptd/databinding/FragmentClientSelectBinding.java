/*
 * Holds a layout's RecyclerView and LoadingOverlay as final fields and keeps the
 * ClientSelectViewModel that the layout binds to. A concrete subclass passes the located views
 * through the constructor and implements setViewModel to fill mViewModel. getViewModel returns
 * that stored value, or null until one is set.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentClientSelectBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView clientsListView;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.settings.clientSelect.ClientSelectViewModel mViewModel;

  protected FragmentClientSelectBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView clientsListView, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clientsListView = clientsListView;
    this.loadingOverlay = loadingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.settings.clientSelect.ClientSelectViewModel viewModel);

  @Nullable
  public taldarel.application.settings.clientSelect.ClientSelectViewModel getViewModel() {
    return mViewModel;
  }
}
