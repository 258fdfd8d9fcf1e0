/*
 * Binds the fitness-pal meals screen: the meals LiveData from the view model supplies a list, and
 * MyFitnessPalMealsAdapter.setMeals pushes that list into the meals RecyclerView. setViewModel and
 * meals emissions set bits in mDirtyFlags and request a rebind. executeBindings takes and clears
 * the flags and re-registers the observer on the current meals LiveData. It then reads the list
 * and hands it, null included, to the adapter method.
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

public class FragmentMyFitnessPalBindingImpl extends FragmentMyFitnessPalBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The meals list is found by its id: the table maps R.id.mfp_meals_list to slot 1 of the
        // array mapBindings fills.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.taldarel.ptd.R.id.mfp_meals_list, 1);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentMyFitnessPalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 the root, 1 the meals list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentMyFitnessPalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, for the meals LiveData.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.mfpMealsList.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Sets only bit 0x4, which lies inside the 0x7 mask, so the next pass re-reads meals and
     * rebinds the list.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
            setViewModel((taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 marks the model as replaced. With null, executeBindings drops the meals observer and
     * passes a null list to setMeals.
     */
    public void setViewModel(@Nullable taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMeals((androidx.lifecycle.LiveData<java.util.List<taldarel.model.MyFitnessPalMeal>>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all report from the LiveData sets bit 0x1 and asks for a rebind.
     */
    private boolean onChangeViewModelMeals(androidx.lifecycle.LiveData<java.util.List<taldarel.model.MyFitnessPalMeal>> ViewModelMeals, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock keeps changes made during the pass for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.util.List<taldarel.model.MyFitnessPalMeal>> viewModelMeals = null;
        java.util.List<taldarel.model.MyFitnessPalMeal> viewModelMealsGetValue = null;
        taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel viewModel = mViewModel;

        // 0x7 covers meals (0x1), viewModel (0x2) and invalidate-all (0x4), so any set bit
        // re-reads meals; the inner check uses the same mask and passes whenever the outer one
        // does.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.meals
                        viewModelMeals = viewModel.getMeals();
                    }
                    // Points slot 0 at the current meals LiveData; a different or null object
                    // detaches the previous observer.
                    updateLiveDataRegistration(0, viewModelMeals);


                    // The list stays null when the model, its LiveData or the LiveData's value is
                    // null, and it is handed to setMeals unchanged.
                    if (viewModelMeals != null) {
                        // read viewModelMeals.getValue()
                        viewModelMealsGetValue = viewModelMeals.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            taldarel.application.tracking.foodDiary.mfp.MyFitnessPalMealsAdapter.setMeals(this.mfpMealsList, viewModelMealsGetValue);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelMeals
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
