/*
 * Holds two overlay views of a layout, a LoadingOverlay and a SavingOverlay, as final fields, with
 * no list view, plus the MessengerChatViewModel they bind to. A concrete subclass supplies both
 * views and implements setViewModel. getViewModel returns the stored model, or null before one is
 * set.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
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
}
