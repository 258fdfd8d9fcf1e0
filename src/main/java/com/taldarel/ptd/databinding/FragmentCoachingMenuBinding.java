/*
 * Holds the single RecyclerView of a layout as a final field, alongside the CoachingMenuViewModel
 * the layout binds to. The constructor takes the already-found list view from a concrete subclass,
 * which also implements setViewModel. getViewModel returns the stored mViewModel, which is null
 * until a model is set.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentCoachingMenuBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView coachingSearchList;

  @Bindable
  protected taldarel.application.coaching.menu.CoachingMenuViewModel mViewModel;

  protected FragmentCoachingMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView coachingSearchList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coachingSearchList = coachingSearchList;
  }

  public abstract void setViewModel(@Nullable taldarel.application.coaching.menu.CoachingMenuViewModel viewModel);

  @Nullable
  public taldarel.application.coaching.menu.CoachingMenuViewModel getViewModel() {
    return mViewModel;
  }
}
