/*
 * Binds a HabitDetailViewModel to a layout: the events LiveData is handed to
 * HabitScheduleAdapter.bindItems for the RecyclerView, and the saving LiveData drives the
 * SavingOverlay's visibility. Model changes and LiveData emissions set bits in mDirtyFlags and
 * request a rebind. executeBindings clears the bits under the lock, refreshes only the parts whose
 * masks match, and re-registers their observers. invalidateAll at the end of the constructor makes
 * the first pass cover both views.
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

public class FragmentHabitScheduleBindingImpl extends FragmentHabitScheduleBinding  {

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

    public FragmentHabitScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentHabitScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observable slots: slot 0 for the events LiveData and slot 1 for the saving LiveData.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (taldarel.shared.ui.SavingOverlay) bindings[2]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.habitScheduleListView.setTag(null);
        this.savingOverlay.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 3 (0x8) is contained in both 0xd and 0xe, so this single bit makes the next
                // pass refresh the list and the overlay.
                mDirtyFlags = 0x8L;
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
            setViewModel((taldarel.application.tracking.habits.detail.HabitDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable taldarel.application.tracking.habits.detail.HabitDetailViewModel ViewModel) {
        // The model is assigned before flag 2 (0x4) is raised so the scheduled pass sees it. With
        // a null model both LiveData reads yield null and the old observers are dropped.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match updateLiveDataRegistration; true means the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEvents((androidx.lifecycle.LiveData<java.util.List<taldarel.model.HabitEvent>>) object, fieldId);
            case 1 :
                return onChangeViewModelSaving((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEvents(androidx.lifecycle.LiveData<java.util.List<taldarel.model.HabitEvent>> ViewModelEvents, int fieldId) {
        // A LiveData emission is reported as BR._all, so each new events value sets flag 0 (0x1).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSaving(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSaving, int fieldId) {
        // Marks flag 1 (0x2), read only by mask 0xe.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing under the lock lets changes made during the pass set new bits
            // instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.util.List<taldarel.model.HabitEvent>> viewModelEvents = null;
        java.util.List<taldarel.model.HabitEvent> viewModelEventsGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSaving = null;
        java.lang.Integer viewModelSavingGetValue = null;
        taldarel.application.tracking.habits.detail.HabitDetailViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is events 0x1 | viewModel 0x4 | full 0x8; a saving-only change (0x2) leaves the
            // list untouched.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.events
                        viewModelEvents = viewModel.getEvents();
                    }
                    // Called even for a null LiveData so that an observer on a replaced model's
                    // events is removed.
                    updateLiveDataRegistration(0, viewModelEvents);


                    if (viewModelEvents != null) {
                        // read viewModelEvents.getValue()
                        viewModelEventsGetValue = viewModelEvents.getValue();
                    }
            }


            // 0xe is saving 0x2 | viewModel | full; an events-only change (0x1) skips the overlay.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.saving
                        viewModelSaving = viewModel.getSaving();
                    }
                    updateLiveDataRegistration(1, viewModelSaving);


                    if (viewModelSaving != null) {
                        // read viewModelSaving.getValue()
                        viewModelSavingGetValue = viewModelSaving.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            taldarel.application.tracking.habits.detail.schedule.HabitScheduleAdapter.bindItems(this.habitScheduleListView, viewModelEventsGetValue);
        }
        // A null saving value unboxes to 0, which is View.VISIBLE, so the overlay shows until
        // saving holds a value.
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            this.savingOverlay.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelSavingGetValue));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelEvents
        flag 1 (0x2L): viewModelSaving
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
