/*
 * Holds a layout's RecyclerView and LoadingOverlay as final fields along with the
 * MessengerChannelsViewModel the layout reads. A concrete subclass passes in the located views
 * through the constructor and implements setViewModel. getViewModel returns the stored mViewModel,
 * which is null until a model has been set.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentMessengerChannelsBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView channelList;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.messages.channels.MessengerChannelsViewModel mViewModel;

  protected FragmentMessengerChannelsBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView channelList, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelList = channelList;
    this.loadingOverlay = loadingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.messages.channels.MessengerChannelsViewModel viewModel);

  @Nullable
  public taldarel.application.messages.channels.MessengerChannelsViewModel getViewModel() {
    return mViewModel;
  }
}
