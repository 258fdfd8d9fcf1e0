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

public abstract class FragmentMyFitnessPalBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView mfpMealsList;

  @Bindable
  protected taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel mViewModel;

  protected FragmentMyFitnessPalBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView mfpMealsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mfpMealsList = mfpMealsList;
  }

  public abstract void setViewModel(@Nullable taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel viewModel);

  @Nullable
  public taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMyFitnessPalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_my_fitness_pal, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMyFitnessPalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyFitnessPalBinding>inflateInternal(inflater, R.layout.fragment_my_fitness_pal, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyFitnessPalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_my_fitness_pal, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMyFitnessPalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyFitnessPalBinding>inflateInternal(inflater, R.layout.fragment_my_fitness_pal, null, false, component);
  }

  public static FragmentMyFitnessPalBinding bind(@NonNull View view) {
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
  public static FragmentMyFitnessPalBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMyFitnessPalBinding)bind(component, view, R.layout.fragment_my_fitness_pal);
  }
}
