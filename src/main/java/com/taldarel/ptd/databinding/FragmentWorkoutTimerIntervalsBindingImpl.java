/*
 * Shows an interval timer's work minutes, work seconds, rest minutes, rest seconds and repetitions
 * as text in five TextViews, and labels a button "Stop" or "Start" from a running flag. Six
 * LiveData fields each own one dirty bit (0x1 to 0x20), a new view model sets 0x40 and a full
 * invalidation sets 0x80. The setters and LiveData callbacks set bits under the lock and request a
 * rebind. executeBindings then takes and clears the bits, re-reads only the affected LiveData,
 * converts the values to text and writes only the matching views.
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

public class FragmentWorkoutTimerIntervalsBindingImpl extends FragmentWorkoutTimerIntervalsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id-only views, mapBindings collects only the views the
        // layout marks for binding.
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

    public FragmentWorkoutTimerIntervalsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root, 1 to 5 are the TextViews in the order work minutes, work
        // seconds, rest minutes, rest seconds and repetitions, and 6 is the start button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentWorkoutTimerIntervalsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local observable slots, 0 to 5, matching the updateLiveDataRegistration calls in
        // executeBindings.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // The tags were only needed to find these views, so they are cleared once the references
        // are held.
        this.mboundView0.setTag(null);
        this.timerWorkMins.setTag(null);
        this.timerWorkSecs.setTag(null);
        this.timerRestMins.setTag(null);
        this.timerRestSecs.setTag(null);
        this.timerReps.setTag(null);
        this.workoutTimerIntervalStart.setTag(null);
        // Links this binding to the root view so the binding can be looked up from that view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the only bit left set, and every per-view mask from 0xc1 to 0xe0
                // contains it, so all six views are refreshed.
                mDirtyFlags = 0x80L;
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
            setViewModel((taldarel.application.workout.timer.WorkoutTimerIntervalsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerIntervalsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x40 is in every per-view mask, so replacing the view model re-reads and
            // re-registers all six LiveData fields.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateLiveDataRegistration calls: 0 work minutes, 1 work seconds, 2 rest
        // minutes, 3 rest seconds, 4 repetitions, 5 running flag; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelWorkMins((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelWorkSecs((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelRestMins((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelRestSecs((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelReps((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelIsRunning((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelWorkMins(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelWorkMins, int fieldId) {
        // Each of the six handlers sets only its own bit, and only for a whole-object change
        // (BR._all), returning whether a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWorkSecs(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelWorkSecs, int fieldId) {
        // Bit 0x2 appears only in mask 0xc2, so only the work seconds text is redone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRestMins(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelRestMins, int fieldId) {
        // Bit 0x4 appears only in mask 0xc4, for the rest minutes text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRestSecs(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelRestSecs, int fieldId) {
        // Bit 0x8 appears only in mask 0xc8, for the rest seconds text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelReps(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelReps, int fieldId) {
        // Bit 0x10 appears only in mask 0xd0, for the repetitions text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsRunning(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsRunning, int fieldId) {
        // Bit 0x20 appears only in mask 0xe0, so a running-flag change relabels the button and
        // nothing else.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen together under the lock, so a change that arrives during the
        // pass sets a new bit for the next one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelWorkMins = null;
        java.lang.Integer viewModelWorkMinsGetValue = null;
        java.lang.String viewModelWorkMinsGetValueText = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelWorkSecs = null;
        java.lang.Integer viewModelWorkSecsGetValue = null;
        java.lang.String viewModelWorkSecsGetValueText = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelRestMins = null;
        java.lang.Integer viewModelRestMinsGetValue = null;
        java.lang.String viewModelRestMinsGetValueText = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelRestSecs = null;
        java.lang.Integer viewModelRestSecsGetValue = null;
        java.lang.String viewModelRestSecsGetValueText = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelReps = null;
        java.lang.Integer viewModelRepsGetValue = null;
        java.lang.String viewModelRepsGetValueText = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsRunning = null;
        java.lang.Boolean viewModelIsRunningGetValue = null;
        java.lang.String viewModelIsRunningGetValueLabel = null;
        // A local copy keeps the whole pass on one view model even if setViewModel runs meanwhile.
        taldarel.application.workout.timer.WorkoutTimerIntervalsViewModel viewModel = mViewModel;

        // 0xff covers all eight bits, so any dirty bit enters the read phase.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 is 0x80 | 0x40 | 0x1: full invalidation, new view model, or work minutes
            // changed. For example, dirtyFlags 0x4 (rest minutes) gives 0x4 & 0xc1 = 0, so this
            // block is skipped.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.workMins
                        viewModelWorkMins = viewModel.getWorkMins();
                    }
                    // Called even with null, so a LiveData from an earlier view model stops being
                    // observed in slot 0.
                    updateLiveDataRegistration(0, viewModelWorkMins);


                    if (viewModelWorkMins != null) {
                        // read viewModelWorkMins.getValue()
                        viewModelWorkMinsGetValue = viewModelWorkMins.getValue();
                    }


                    // safeUnbox turns a null Integer into 0, so a missing view model or an empty
                    // LiveData shows "0"; a value of 45 shows "45".
                    viewModelWorkMinsGetValueText = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewModelWorkMinsGetValue));
            }


            // 0xc2 selects the work seconds bit 0x2 plus the shared view model and invalidate
            // bits.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.workSecs
                        viewModelWorkSecs = viewModel.getWorkSecs();
                    }
                    // Slot 1 is re-pointed at the current work seconds LiveData, or cleared when
                    // it is null.
                    updateLiveDataRegistration(1, viewModelWorkSecs);


                    if (viewModelWorkSecs != null) {
                        // read viewModelWorkSecs.getValue()
                        viewModelWorkSecsGetValue = viewModelWorkSecs.getValue();
                    }


                    // A null value shows "0", as with work minutes.
                    viewModelWorkSecsGetValueText = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewModelWorkSecsGetValue));
            }


            // 0xc4 selects the rest minutes bit 0x4 plus the shared bits.
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.restMins
                        viewModelRestMins = viewModel.getRestMins();
                    }
                    updateLiveDataRegistration(2, viewModelRestMins);


                    if (viewModelRestMins != null) {
                        // read viewModelRestMins.getValue()
                        viewModelRestMinsGetValue = viewModelRestMins.getValue();
                    }


                    viewModelRestMinsGetValueText = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewModelRestMinsGetValue));
            }


            // 0xc8 selects the rest seconds bit 0x8 plus the shared bits.
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.restSecs
                        viewModelRestSecs = viewModel.getRestSecs();
                    }
                    updateLiveDataRegistration(3, viewModelRestSecs);


                    if (viewModelRestSecs != null) {
                        // read viewModelRestSecs.getValue()
                        viewModelRestSecsGetValue = viewModelRestSecs.getValue();
                    }


                    viewModelRestSecsGetValueText = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewModelRestSecsGetValue));
            }


            // 0xd0 is 0x80 | 0x40 | 0x10 and selects the repetitions LiveData.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.reps
                        viewModelReps = viewModel.getReps();
                    }
                    updateLiveDataRegistration(4, viewModelReps);


                    if (viewModelReps != null) {
                        // read viewModelReps.getValue()
                        viewModelRepsGetValue = viewModelReps.getValue();
                    }


                    viewModelRepsGetValueText = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewModelRepsGetValue));
            }


            // 0xe0 is 0x80 | 0x40 | 0x20 and selects the running flag.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isRunning
                        viewModelIsRunning = viewModel.isRunning();
                    }
                    updateLiveDataRegistration(5, viewModelIsRunning);


                    if (viewModelIsRunning != null) {
                        // read viewModelIsRunning.getValue()
                        viewModelIsRunningGetValue = viewModelIsRunning.getValue();
                    }


                    // safeUnbox maps a null Boolean to false, so the button reads "Start" until
                    // the flag holds true, which gives "Stop".
                    viewModelIsRunningGetValueLabel = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRunningGetValue) ? "Stop" : "Start";
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc1L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerWorkMins, viewModelWorkMinsGetValueText);
        }
        // Each write reuses its read mask, so a view is only touched when its text was recomputed
        // in this pass; otherwise the local would still be null.
        if ((dirtyFlags & 0xc2L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerWorkSecs, viewModelWorkSecsGetValueText);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerRestMins, viewModelRestMinsGetValueText);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerRestSecs, viewModelRestSecsGetValueText);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerReps, viewModelRepsGetValueText);
        }
        // The label goes through TextViewBindingAdapter because a Button is a TextView.
        if ((dirtyFlags & 0xe0L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.workoutTimerIntervalStart, viewModelIsRunningGetValueLabel);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelWorkMins
        flag 1 (0x2L): viewModelWorkSecs
        flag 2 (0x4L): viewModelRestMins
        flag 3 (0x8L): viewModelRestSecs
        flag 4 (0x10L): viewModelReps
        flag 5 (0x20L): viewModelIsRunning
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
    //end
}
