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

public abstract class FragmentMessengerChatBinding extends ViewDataBinding {
  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @NonNull
  public final taldarel.shared.ui.SavingOverlay savingOverlay;

  @Bindable
  protected taldarel.application.messages.chat.MessengerChatViewModel mViewModel;

  protected FragmentMessengerChatBinding(Object _bindingComponent, View _root, int _localFieldCount, taldarel.shared.ui.LoadingOverlay loadingOverlay, taldarel.shared.ui.SavingOverlay savingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingOverlay = loadingOverlay;
    this.savingOverlay = savingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.messages.chat.MessengerChatViewModel viewModel);

  @Nullable
  public taldarel.application.messages.chat.MessengerChatViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMessengerChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_messenger_chat, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMessengerChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMessengerChatBinding>inflateInternal(inflater, R.layout.fragment_messenger_chat, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMessengerChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_messenger_chat, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMessengerChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentMessengerChatBinding>inflateInternal(inflater, R.layout.fragment_messenger_chat, null, false, component);
  }

  public static FragmentMessengerChatBinding bind(@NonNull View view) {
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
  public static FragmentMessengerChatBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMessengerChatBinding)bind(component, view, R.layout.fragment_messenger_chat);
  }
}
