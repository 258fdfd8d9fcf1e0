/*
 * Keeps three NumberPickers for hours, minutes and seconds in step with the view model's integer
 * LiveData, and labels the countdown button "Stop" or "Start". Bits 0x1, 0x2, 0x4 and 0x8 track
 * hrs, mins, secs and the running flag, 0x10 marks a new view model and 0x20 a full invalidation.
 * The setters and LiveData callbacks set bits under the lock and request a rebind. executeBindings
 * takes and clears the bits and refreshes only the affected views. Values flow only from the view
 * model into the pickers; nothing here reads the pickers back.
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

public class FragmentWorkoutTimerTimerBindingImpl extends FragmentWorkoutTimerTimerBinding  {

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

    public FragmentWorkoutTimerTimerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 to 3 are the hour, minute and second pickers, and 4 is the
        // start button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentWorkoutTimerTimerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local observable slots, 0 to 3, matching the LiveData registrations in
        // executeBindings.
        super(bindingComponent, root, 4
            , (android.widget.NumberPicker) bindings[1]
            , (android.widget.NumberPicker) bindings[2]
            , (android.widget.NumberPicker) bindings[3]
            , (android.widget.Button) bindings[4]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.numpickerHours.setTag(null);
        this.numpickerMinutes.setTag(null);
        this.numpickerSeconds.setTag(null);
        // The tags were only needed to find these views, so they are cleared once the references
        // are held.
        this.workoutTimerCountdownStart.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the only bit left set, and each per-view mask (0x31, 0x32, 0x34, 0x38)
                // contains it, so all four views are refreshed.
                mDirtyFlags = 0x20L;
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
            setViewModel((taldarel.application.workout.timer.WorkoutTimerCountdownViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerCountdownViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is in every per-view mask, so a new view model re-reads and re-registers all
            // four LiveData fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateLiveDataRegistration calls: 0 hrs, 1 mins, 2 secs, 3 running flag;
        // any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHrs((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelMins((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelSecs((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelIsRunning((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHrs(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelHrs, int fieldId) {
        // Each handler sets only its own bit, and only for a whole-object change (BR._all),
        // returning whether a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMins(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelMins, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecs(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSecs, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsRunning(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsRunning, int fieldId) {
        // Bit 0x8 appears only in mask 0x38, so a running-flag change relabels the button without
        // touching the pickers.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelHrs = null;
        java.lang.Integer viewModelHrsGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelMins = null;
        java.lang.Integer viewModelMinsGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSecs = null;
        java.lang.Integer viewModelSecsGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsRunning = null;
        java.lang.Boolean viewModelIsRunningGetValue = null;
        java.lang.String viewModelIsRunningGetValueLabel = null;
        // A local copy keeps the whole pass on one view model even if setViewModel runs meanwhile.
        taldarel.application.workout.timer.WorkoutTimerCountdownViewModel viewModel = mViewModel;

        // 0x3f covers all six bits, so any dirty bit enters the read phase.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is 0x20 | 0x10 | 0x1: full invalidation, new view model, or hours changed. For
            // example, dirtyFlags 0x8 (running flag only) gives 0x8 & 0x31 = 0, so the hour picker
            // is left alone.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hrs
                        viewModelHrs = viewModel.getHrs();
                    }
                    // Called even with null, so a LiveData from an earlier view model stops being
                    // observed in slot 0.
                    updateLiveDataRegistration(0, viewModelHrs);


                    if (viewModelHrs != null) {
                        // read viewModelHrs.getValue()
                        viewModelHrsGetValue = viewModelHrs.getValue();
                    }
            }


            // 0x32 selects the minutes bit 0x2 plus the shared view model and invalidate bits.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mins
                        viewModelMins = viewModel.getMins();
                    }
                    updateLiveDataRegistration(1, viewModelMins);


                    if (viewModelMins != null) {
                        // read viewModelMins.getValue()
                        viewModelMinsGetValue = viewModelMins.getValue();
                    }
            }


            // 0x34 selects the seconds bit 0x4 plus the shared bits.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.secs
                        viewModelSecs = viewModel.getSecs();
                    }
                    updateLiveDataRegistration(2, viewModelSecs);


                    if (viewModelSecs != null) {
                        // read viewModelSecs.getValue()
                        viewModelSecsGetValue = viewModelSecs.getValue();
                    }
            }


            // 0x38 selects the running-flag bit 0x8 plus the shared bits.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isRunning
                        viewModelIsRunning = viewModel.isRunning();
                    }
                    updateLiveDataRegistration(3, viewModelIsRunning);


                    if (viewModelIsRunning != null) {
                        // read viewModelIsRunning.getValue()
                        viewModelIsRunningGetValue = viewModelIsRunning.getValue();
                    }


                    // safeUnbox maps a null Boolean to false, so the label is "Start" until the
                    // flag holds true, which gives "Stop".
                    viewModelIsRunningGetValueLabel = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRunningGetValue) ? "Stop" : "Start";
            }
        }
        // batch finished
        if ((dirtyFlags & 0x31L) != 0) {
            // api target 1

            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.numpickerHours, androidx.databinding.ViewDataBinding.safeUnbox(viewModelHrsGetValue));
        }
        // Each picker write reuses its read mask, and safeUnbox turns a null Integer into 0; for
        // example, a mins LiveData holding 25 sets the minute picker to 25, while no view model
        // sets it to 0.
        if ((dirtyFlags & 0x32L) != 0) {
            // api target 1

            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.numpickerMinutes, androidx.databinding.ViewDataBinding.safeUnbox(viewModelMinsGetValue));
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // api target 1

            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.numpickerSeconds, androidx.databinding.ViewDataBinding.safeUnbox(viewModelSecsGetValue));
        }
        // The label goes through TextViewBindingAdapter because a Button is a TextView.
        if ((dirtyFlags & 0x38L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.workoutTimerCountdownStart, viewModelIsRunningGetValueLabel);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelHrs
        flag 1 (0x2L): viewModelMins
        flag 2 (0x4L): viewModelSecs
        flag 3 (0x8L): viewModelIsRunning
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
    //end
}
