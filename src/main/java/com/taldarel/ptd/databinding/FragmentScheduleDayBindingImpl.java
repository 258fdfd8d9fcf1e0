/*
 * Binds a schedule view model to a day list, the list's visibility and an empty-state text.
 * Setters and LiveData callbacks only set bits in mDirtyFlags under a lock and ask for a rebind.
 * executeBindings later takes and clears those bits, re-reads each affected LiveData, re-registers
 * observation in slots 0 to 2, and pushes the values to the views. The slot numbers used in
 * updateLiveDataRegistration must match the cases in onFieldChange, and each bit picks which of
 * the three view updates run.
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

public class FragmentScheduleDayBindingImpl extends FragmentScheduleDayBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.View mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentScheduleDayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of views mapped into the bindings array: the root at index 0, the
        // list at 1 and the empty text at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentScheduleDayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 passed up is the count of LiveData slots this binding can observe, matching the
        // indices 0 to 2 used in executeBindings and onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.scheduleDayListView.setTag(null);
        this.scheduleDayEmpty.setTag(null);
        // The tags are cleared once the views have been located, and the root records this
        // binding; the invalidateAll that follows schedules the first full bind.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is in every mask tested in executeBindings, so this forces all three
                // LiveData values to be re-read and every view to be updated; it replaces the
                // current bits rather than adding to them.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a LiveData change that has not
            // been bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable id other than viewModel, so the caller can tell the
        // variable is not declared by this layout; a value of the wrong type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((taldarel.application.schedule.ScheduleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable taldarel.application.schedule.ScheduleViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in all three masks, because a new model means every LiveData must be
            // fetched from it again and observation moved to the new instances.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for dayItems, 1 for
        // displayDaySchedule, 2 for displayDayEmpty; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDayItems((androidx.lifecycle.LiveData<java.util.List<taldarel.model.ScheduleEvent>>) object, fieldId);
            case 1 :
                return onChangeViewModelDisplayDaySchedule((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelDisplayDayEmpty((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDayItems(androidx.lifecycle.LiveData<java.util.List<taldarel.model.ScheduleEvent>> ViewModelDayItems, int fieldId) {
        // Only a change reported as BR._all marks bit 0x1 and returns true; any other field id
        // leaves the flags untouched and returns false. The two handlers below follow the same
        // rule for bits 0x2 and 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayDaySchedule(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelDisplayDaySchedule, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayDayEmpty(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelDisplayDayEmpty, int fieldId) {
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
        // Flags are copied and cleared in one locked step, so a change arriving while the views
        // are updated sets fresh bits and triggers a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.util.List<taldarel.model.ScheduleEvent>> viewModelDayItems = null;
        java.util.List<taldarel.model.ScheduleEvent> viewModelDayItemsGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelDisplayDaySchedule = null;
        java.lang.Integer viewModelDisplayDayScheduleGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelDisplayDayEmpty = null;
        java.lang.Integer viewModelDisplayDayEmptyGetValue = null;
        taldarel.application.schedule.ScheduleViewModel viewModel = mViewModel;

        // Example: after setViewModel the bits are 0x8, and 0x8 & 0x19, 0x8 & 0x1a and 0x8 & 0x1c
        // are all non-zero, so all three reads run. After only a dayItems change the bits are 0x1,
        // so only the 0x19 branch runs and the two visibility values stay untouched.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dayItems
                        viewModelDayItems = viewModel.getDayItems();
                    }
                    // Runs even when the model or LiveData is null, so any observation held before
                    // in slot 0 is dropped; bindItems then receives a null list.
                    updateLiveDataRegistration(0, viewModelDayItems);


                    if (viewModelDayItems != null) {
                        // read viewModelDayItems.getValue()
                        viewModelDayItemsGetValue = viewModelDayItems.getValue();
                    }
            }


            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.displayDaySchedule
                        viewModelDisplayDaySchedule = viewModel.getDisplayDaySchedule();
                    }
                    updateLiveDataRegistration(1, viewModelDisplayDaySchedule);


                    if (viewModelDisplayDaySchedule != null) {
                        // read viewModelDisplayDaySchedule.getValue()
                        viewModelDisplayDayScheduleGetValue = viewModelDisplayDaySchedule.getValue();
                    }
            }


            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.displayDayEmpty
                        viewModelDisplayDayEmpty = viewModel.getDisplayDayEmpty();
                    }
                    updateLiveDataRegistration(2, viewModelDisplayDayEmpty);


                    if (viewModelDisplayDayEmpty != null) {
                        // read viewModelDisplayDayEmpty.getValue()
                        viewModelDisplayDayEmptyGetValue = viewModelDisplayDayEmpty.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            taldarel.application.schedule.day.ScheduleDayAdapter.bindItems(this.scheduleDayListView, viewModelDayItemsGetValue);
        }
        // safeUnbox turns a null Integer into 0, which is View.VISIBLE, so with no model or no
        // value yet the list is shown; otherwise the Integer is passed to setVisibility as is.
        if ((dirtyFlags & 0x1aL) != 0) {
            // api target 1

            this.scheduleDayListView.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelDisplayDayScheduleGetValue));
        }
        // The same unboxing rule applies here: a missing value makes the empty text visible, so
        // both views are visible at once until the model supplies values.
        if ((dirtyFlags & 0x1cL) != 0) {
            // api target 1

            this.scheduleDayEmpty.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelDisplayDayEmptyGetValue));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelDayItems
        flag 1 (0x2L): viewModelDisplayDaySchedule
        flag 2 (0x4L): viewModelDisplayDayEmpty
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
