/*
 * Binds the schedule screen to its view model through three LiveData slots: a date string and a
 * week string for the two TextViews, and an Integer for the visibility of the loading overlay.
 * setViewModel and LiveData emissions set bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears the flags, re-reads only the groups whose bits are set and
 * re-points each observer slot at the current LiveData. It applies each value under the same mask
 * it was read under.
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

public class FragmentScheduleBindingImpl extends FragmentScheduleBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id-only lookups; the mapped views come from binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.View mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the root, 1 the date TextView, 2 the week TextView, 3 the loading overlay.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 currentDate, 1 currentWeek, 2 loading.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (taldarel.shared.ui.LoadingOverlay) bindings[3]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // Clears the binding tags on the mapped views once they have been found.
        this.mboundView0.setTag(null);
        this.scheduleDate.setTag(null);
        this.scheduleWeek.setTag(null);
        this.loadingOverlay.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Sets only 0x10, which lies in all three masks (0x19, 0x1a, 0x1c), so the next pass rebinds
     * both texts and the overlay.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Accepts only BR.viewModel and returns false for any other id without changing state.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((taldarel.application.schedule.ScheduleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 is in all three masks, so a new model refreshes every view. With null, both texts
     * receive null and the loading value unboxes to 0, which is View.VISIBLE.
     */
    public void setViewModel(@Nullable taldarel.application.schedule.ScheduleViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Routes a LiveData emission by slot; unknown slots return false and cause no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentDate((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCurrentWeek((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * A BR._all report sets the date bit 0x1; the week and loading handlers set 0x2 and 0x4.
     */
    private boolean onChangeViewModelCurrentDate(androidx.lifecycle.LiveData<java.lang.String> ViewModelCurrentDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentWeek(androidx.lifecycle.LiveData<java.lang.String> ViewModelCurrentWeek, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelLoading, int fieldId) {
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
        // Taking and clearing the flags under the lock means a change during this pass is kept for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> viewModelCurrentDate = null;
        java.lang.String viewModelCurrentDateGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelCurrentWeek = null;
        java.lang.String viewModelCurrentWeekGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelLoading = null;
        java.lang.Integer viewModelLoadingGetValue = null;
        taldarel.application.schedule.ScheduleViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 = currentDate (0x1) | viewModel (0x8) | invalidate-all (0x10). Example: a week
            // emission gives dirtyFlags 0x2, and 0x2 & 0x19 is 0, so the date is neither read nor
            // rewritten.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentDate
                        viewModelCurrentDate = viewModel.getCurrentDate();
                    }
                    // Points slot 0 at the current date LiveData; a null or different object
                    // detaches the old observer.
                    updateLiveDataRegistration(0, viewModelCurrentDate);


                    // The value can be null before the LiveData holds one, and it is then passed
                    // as null text.
                    if (viewModelCurrentDate != null) {
                        // read viewModelCurrentDate.getValue()
                        viewModelCurrentDateGetValue = viewModelCurrentDate.getValue();
                    }
            }


            // 0x1a = currentWeek (0x2) | viewModel | invalidate-all.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentWeek
                        viewModelCurrentWeek = viewModel.getCurrentWeek();
                    }
                    // Re-points slot 1, detaching any observer on a previous week LiveData.
                    updateLiveDataRegistration(1, viewModelCurrentWeek);


                    if (viewModelCurrentWeek != null) {
                        // read viewModelCurrentWeek.getValue()
                        viewModelCurrentWeekGetValue = viewModelCurrentWeek.getValue();
                    }
            }


            // 0x1c = loading (0x4) | viewModel | invalidate-all.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    // Re-points slot 2, detaching any observer on a previous loading LiveData.
                    updateLiveDataRegistration(2, viewModelLoading);


                    if (viewModelLoading != null) {
                        // read viewModelLoading.getValue()
                        viewModelLoadingGetValue = viewModelLoading.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scheduleDate, viewModelCurrentDateGetValue);
        }
        // Applied only under the week mask, so a week string left null by a skipped read is never
        // written.
        if ((dirtyFlags & 0x1aL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scheduleWeek, viewModelCurrentWeekGetValue);
        }
        // A null Integer unboxes to 0 (View.VISIBLE), so the overlay shows until the loading
        // LiveData holds a value.
        if ((dirtyFlags & 0x1cL) != 0) {
            // api target 1

            this.loadingOverlay.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelCurrentDate
        flag 1 (0x2L): viewModelCurrentWeek
        flag 2 (0x4L): viewModelLoading
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
