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

  @NonNull
  public static FragmentMessengerChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_messenger_channels, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMessengerChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMessengerChannelsBinding>inflateInternal(inflater, R.layout.fragment_messenger_channels, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMessengerChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_messenger_channels, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMessengerChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentMessengerChannelsBinding>inflateInternal(inflater, R.layout.fragment_messenger_channels, null, false, component);
  }

  public static FragmentMessengerChannelsBinding bind(@NonNull View view) {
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
  public static FragmentMessengerChannelsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMessengerChannelsBinding)bind(component, view, R.layout.fragment_messenger_channels);
  }
}
