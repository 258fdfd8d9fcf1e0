/*
 * Holds a layout's Button and LoadingOverlay as final fields, plus the FoodDiaryViewModel the
 * layout's expressions read. A concrete subclass passes in the located views and implements
 * setViewModel. getViewModel returns the stored mViewModel, or null before any model is set.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentFoodDiaryBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button foodDiaryCalendar;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel mViewModel;

  protected FragmentFoodDiaryBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button foodDiaryCalendar, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.foodDiaryCalendar = foodDiaryCalendar;
    this.loadingOverlay = loadingOverlay;
  }

  public abstract void setViewModel(@Nullable taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel getViewModel() {
    return mViewModel;
  }
}
