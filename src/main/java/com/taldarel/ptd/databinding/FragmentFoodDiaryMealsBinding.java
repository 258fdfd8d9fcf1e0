/*
 * Exposes a layout's RecyclerView and TextView as final fields along with the FoodDiaryViewModel
 * they bind to. FragmentFoodDiaryMealsBindingImpl supplies the views and implements setViewModel,
 * which binds the list to meal entries and the TextView's visibility to the model's displayEmpty
 * value. getViewModel returns the stored model, or null.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentFoodDiaryMealsBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView foodDiaryMealsListView;

  @NonNull
  public final android.widget.TextView foodDiaryMealsEmpty;

  @Bindable
  protected taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel mViewModel;

  protected FragmentFoodDiaryMealsBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView foodDiaryMealsListView, android.widget.TextView foodDiaryMealsEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.foodDiaryMealsListView = foodDiaryMealsListView;
    this.foodDiaryMealsEmpty = foodDiaryMealsEmpty;
  }

  public abstract void setViewModel(@Nullable taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel getViewModel() {
    return mViewModel;
  }
}
