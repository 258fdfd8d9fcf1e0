/*
 * Holds a layout's RecyclerView and SavingOverlay as final fields and keeps the FoodDiaryViewModel
 * bound to them. The model type is the same one used by FragmentFoodDiaryBinding and
 * FragmentFoodDiaryMealsBinding, so one instance can be set on several of these bindings. A
 * subclass implements setViewModel, and getViewModel returns the stored value or null.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentFoodDiaryDrinksBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView foodDiaryDrinksListView;

  @NonNull
  public final taldarel.shared.ui.SavingOverlay savingOverlay;

  @Bindable
  protected taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel mViewModel;

  protected FragmentFoodDiaryDrinksBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView foodDiaryDrinksListView, taldarel.shared.ui.SavingOverlay savingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.foodDiaryDrinksListView = foodDiaryDrinksListView;
    this.savingOverlay = savingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel getViewModel() {
    return mViewModel;
  }
}
