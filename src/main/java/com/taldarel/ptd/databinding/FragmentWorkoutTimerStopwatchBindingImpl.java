/*
 * Labels a single stopwatch button "Stop" or "Start" from the view model's running LiveData. Three
 * dirty bits cover this: 0x1 for the running LiveData, 0x2 for a new view model and 0x4 for a full
 * invalidation. The setters and the LiveData callback set these bits under the lock and request a
 * rebind. executeBindings then takes and clears them and rewrites the label.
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

public class FragmentWorkoutTimerStopwatchBindingImpl extends FragmentWorkoutTimerStopwatchBinding  {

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

    public FragmentWorkoutTimerStopwatchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the root view and 1 is the start button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentWorkoutTimerStopwatchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable slot, 0, used for the running LiveData.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        // The tags were only needed to find these views, so they are cleared once the references
        // are held.
        this.timerStopwatchStart.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only the invalidate bit 0x4, which mask 0x7 contains, so the label is
                // rebuilt.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the leftover all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; other ids return false, and a value of the
        // wrong class throws ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((taldarel.application.workout.timer.WorkoutTimerStopwatchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerStopwatchViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass re-fetch the running LiveData from the new view model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the running LiveData; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsRunning((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsRunning(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsRunning, int fieldId) {
        // Only a whole-object change (BR._all) marks the label dirty.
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
        // Reading and clearing happen together under the lock, so a change that arrives during the
        // pass sets a new bit for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsRunning = null;
        java.lang.Boolean viewModelIsRunningGetValue = null;
        java.lang.String viewModelIsRunningGetValueLabel = null;
        taldarel.application.workout.timer.WorkoutTimerStopwatchViewModel viewModel = mViewModel;

        // 0x7 covers all three bits, and the inner test and the write use the same mask, so any
        // dirty bit recomputes and rewrites the label.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isRunning
                        viewModelIsRunning = viewModel.isRunning();
                    }
                    // Called even with null, so an earlier view model's LiveData stops being
                    // observed.
                    updateLiveDataRegistration(0, viewModelIsRunning);


                    if (viewModelIsRunning != null) {
                        // read viewModelIsRunning.getValue()
                        viewModelIsRunningGetValue = viewModelIsRunning.getValue();
                    }


                    // A null or false value gives "Start" and true gives "Stop", since safeUnbox
                    // maps null to false.
                    viewModelIsRunningGetValueLabel = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRunningGetValue) ? "Stop" : "Start";
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerStopwatchStart, viewModelIsRunningGetValueLabel);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelIsRunning
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
