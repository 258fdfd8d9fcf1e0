/*
 * Declares the binding for the fitness-pal meals layout: a public reference to the meals
 * RecyclerView and a nullable view model that a concrete subclass sets through setViewModel.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentMyFitnessPalBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView mfpMealsList;

  @Bindable
  protected taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding to size its table of observed fields.
   */
  protected FragmentMyFitnessPalBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView mfpMealsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mfpMealsList = mfpMealsList;
  }

  /**
   * The concrete binding stores the model here and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel getViewModel() {
    return mViewModel;
  }
}
