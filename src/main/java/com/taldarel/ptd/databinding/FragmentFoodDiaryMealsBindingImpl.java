/*
 * Binds a FoodDiaryViewModel to a layout's RecyclerView and TextView. The meals and myFitnessPal
 * LiveData values go together into FoodDiaryMealsAdapter.bindItems, and displayEmpty sets the
 * TextView's visibility. Setters and LiveData emissions OR bits into mDirtyFlags and request a
 * rebind. executeBindings snapshots and clears those bits, re-reads and re-registers only the
 * LiveData whose masks match, and then updates the views. The constructor finishes with
 * invalidateAll so the first pass binds everything.
 */
package com.taldarel.ptd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.taldarel.ptd.BR;
import java.lang.Object;
import java.lang.Override;
import java.lang.SuppressWarnings;

public class FragmentFoodDiaryMealsBindingImpl extends FragmentFoodDiaryMealsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With both tables null, mapBindings fills all three slots from views carrying binding
        // tags rather than from an id map.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.View mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentFoodDiaryMealsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentFoodDiaryMealsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable local slots: 0 is meals, 1 is myFitnessPal and 2 is displayEmpty,
        // matching onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 3
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.foodDiaryMealsListView.setTag(null);
        this.foodDiaryMealsEmpty.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 4 (0x10) alone matches every mask in executeBindings (0x1f, 0x1b and 0x1c),
                // so it forces a complete bind.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is flag 3, part of both 0x1b and 0x1c, so a new model causes all three LiveData
            // to be re-read and re-registered.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number selects the handler; returning true tells the base class a rebind is
        // needed, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMeals((androidx.lifecycle.LiveData<java.util.List<taldarel.model.FoodDiaryEntry>>) object, fieldId);
            case 1 :
                return onChangeViewModelMyFitnessPal((androidx.lifecycle.LiveData<taldarel.model.MyFitnessPal>) object, fieldId);
            case 2 :
                return onChangeViewModelDisplayEmpty((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMeals(androidx.lifecycle.LiveData<java.util.List<taldarel.model.FoodDiaryEntry>> ViewModelMeals, int fieldId) {
        // LiveData emissions arrive as BR._all, so each new meals list sets flag 0 (0x1).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMyFitnessPal(androidx.lifecycle.LiveData<taldarel.model.MyFitnessPal> ViewModelMyFitnessPal, int fieldId) {
        // Marks flag 1 (0x2), which shares mask 0x1b with meals.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayEmpty(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelDisplayEmpty, int fieldId) {
        // Marks flag 2 (0x4), checked only by mask 0x1c.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshotting and clearing under the lock keeps changes that arrive mid-bind as fresh
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.util.List<taldarel.model.FoodDiaryEntry>> viewModelMeals = null;
        java.util.List<taldarel.model.FoodDiaryEntry> viewModelMealsGetValue = null;
        androidx.lifecycle.LiveData<taldarel.model.MyFitnessPal> viewModelMyFitnessPal = null;
        taldarel.model.MyFitnessPal viewModelMyFitnessPalGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelDisplayEmpty = null;
        java.lang.Integer viewModelDisplayEmptyGetValue = null;
        taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x1b is meals 0x1 | myFitnessPal 0x2 | viewModel 0x8 | full 0x10. Meals and
            // myFitnessPal share this mask because bindItems takes both values: if only
            // myFitnessPal emits (0x2), meals is re-read too, so bindItems gets a current pair.
            if ((dirtyFlags & 0x1bL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.meals
                        viewModelMeals = viewModel.getMeals();
                    }
                    updateLiveDataRegistration(0, viewModelMeals);


                    if (viewModelMeals != null) {
                        // read viewModelMeals.getValue()
                        viewModelMealsGetValue = viewModelMeals.getValue();
                    }
            }


            // Same mask as the meals block, so both LiveData values are read whenever either one
            // changed.
            if ((dirtyFlags & 0x1bL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.myFitnessPal
                        viewModelMyFitnessPal = viewModel.getMyFitnessPal();
                    }
                    updateLiveDataRegistration(1, viewModelMyFitnessPal);


                    if (viewModelMyFitnessPal != null) {
                        // read viewModelMyFitnessPal.getValue()
                        viewModelMyFitnessPalGetValue = viewModelMyFitnessPal.getValue();
                    }
            }


            // 0x1c is displayEmpty 0x4 | viewModel | full; a meals-only change (0x1) skips this
            // block and leaves the TextView alone.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.displayEmpty
                        viewModelDisplayEmpty = viewModel.getDisplayEmpty();
                    }
                    // Registering with a null LiveData, as happens when there is no model, drops
                    // the observer left on the previous one.
                    updateLiveDataRegistration(2, viewModelDisplayEmpty);


                    if (viewModelDisplayEmpty != null) {
                        // read viewModelDisplayEmpty.getValue()
                        viewModelDisplayEmptyGetValue = viewModelDisplayEmpty.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1bL) != 0) {
            // api target 1

            taldarel.application.tracking.foodDiary.list.meals.FoodDiaryMealsAdapter.bindItems(this.foodDiaryMealsListView, viewModelMealsGetValue, viewModelMyFitnessPalGetValue);
        }
        // safeUnbox maps a null Integer to 0, which is View.VISIBLE, so the TextView shows while
        // displayEmpty has no value.
        if ((dirtyFlags & 0x1cL) != 0) {
            // api target 1

            this.foodDiaryMealsEmpty.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelDisplayEmptyGetValue));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelMeals
        flag 1 (0x2L): viewModelMyFitnessPal
        flag 2 (0x4L): viewModelDisplayEmpty
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
