/*
 * Binds a workout timer view model to a title text, a time text and a stop/start icon.
 * setTimerViewModel and the three LiveData callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings takes and clears the bits, re-fetches and re-observes each affected
 * LiveData in slots 0 to 2, and writes the values to the views. The running state is turned into
 * either a pause or a play drawable before the image is updated.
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

public class FragmentWorkoutBindingImpl extends FragmentWorkoutBinding  {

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

    public FragmentWorkoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped, the root at index 0 and then the title, time and image at 1 to 3,
        // while the super call declares three LiveData slots; the two counts are independent.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentWorkoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.workoutTimerTitle.setTag(null);
        this.workoutTimerTime.setTag(null);
        this.workoutTimerStopStart.setTag(null);
        // Clears the tags used to find the views and records this binding on the root; the
        // invalidateAll that follows schedules the first full bind.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 appears in every mask in executeBindings, so on the next pass every
                // LiveData is re-read and every view is written.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bits set by a LiveData change or a new model stay here until executeBindings clears
            // them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only timerViewModel is accepted; other ids return false and leave the binding unchanged.
        if (BR.timerViewModel == variableId) {
            setTimerViewModel((taldarel.application.workout.timer.WorkoutTimerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTimerViewModel(@Nullable taldarel.application.workout.timer.WorkoutTimerViewModel TimerViewModel) {
        this.mTimerViewModel = TimerViewModel;
        synchronized(this) {
            // Bit 0x8 sits in all three masks, since a different model supplies different LiveData
            // objects that must be fetched and observed afresh.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.timerViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match updateLiveDataRegistration: 0 for title, 1 for time, 2 for isRunning. Each
        // handler sets bit 1 << slot and returns true when the change is for BR._all, and returns
        // false otherwise.
        switch (localFieldId) {
            case 0 :
                return onChangeTimerViewModelTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTimerViewModelTime((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeTimerViewModelIsRunning((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTimerViewModelTitle(androidx.lifecycle.LiveData<java.lang.String> TimerViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTimerViewModelTime(androidx.lifecycle.LiveData<java.lang.String> TimerViewModelTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTimerViewModelIsRunning(androidx.lifecycle.LiveData<java.lang.Boolean> TimerViewModelIsRunning, int fieldId) {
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
        // Copying and zeroing the flags under the lock means a LiveData update that arrives
        // mid-bind leaves its own bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> timerViewModelTitle = null;
        java.lang.String timerViewModelTitleGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> timerViewModelTime = null;
        java.lang.String timerViewModelTimeGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> timerViewModelIsRunning = null;
        java.lang.Boolean timerViewModelIsRunningGetValue = null;
        android.graphics.drawable.Drawable timerViewModelIsRunningGetValueIcon = null;
        taldarel.application.workout.timer.WorkoutTimerViewModel timerViewModel = mTimerViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Example: a time tick sets 0x2. 0x2 & 0x19 is 0 while 0x2 & 0x1a is 0x2, so only the
            // time is read and written, and the title and icon are left alone.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (timerViewModel != null) {
                        // read timerViewModel.title
                        timerViewModelTitle = timerViewModel.getTitle();
                    }
                    // Registration runs even for a null LiveData, which drops any observation held
                    // before in slot 0.
                    updateLiveDataRegistration(0, timerViewModelTitle);


                    if (timerViewModelTitle != null) {
                        // read timerViewModelTitle.getValue()
                        timerViewModelTitleGetValue = timerViewModelTitle.getValue();
                    }
            }


            if ((dirtyFlags & 0x1aL) != 0) {

                    if (timerViewModel != null) {
                        // read timerViewModel.time
                        timerViewModelTime = timerViewModel.getTime();
                    }
                    updateLiveDataRegistration(1, timerViewModelTime);


                    if (timerViewModelTime != null) {
                        // read timerViewModelTime.getValue()
                        timerViewModelTimeGetValue = timerViewModelTime.getValue();
                    }
            }


            if ((dirtyFlags & 0x1cL) != 0) {

                    if (timerViewModel != null) {
                        // read timerViewModel.isRunning
                        timerViewModelIsRunning = timerViewModel.isRunning();
                    }
                    updateLiveDataRegistration(2, timerViewModelIsRunning);


                    if (timerViewModelIsRunning != null) {
                        // read timerViewModelIsRunning.getValue()
                        timerViewModelIsRunningGetValue = timerViewModelIsRunning.getValue();
                    }


                    // safeUnbox makes a null Boolean false, so a missing model or value shows the
                    // play icon, and true shows pause. Both icons are platform drawables loaded
                    // for the image view.
                    timerViewModelIsRunningGetValueIcon = androidx.databinding.ViewDataBinding.safeUnbox(timerViewModelIsRunningGetValue) ? getDrawableFromResource(workoutTimerStopStart, android.R.drawable.ic_media_pause) : getDrawableFromResource(workoutTimerStopStart, android.R.drawable.ic_media_play);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.workoutTimerTitle, timerViewModelTitleGetValue);
        }
        // Runs only when bit 0x2, 0x8 or 0x10 is set; a null value from a missing model is passed
        // to the adapter as is.
        if ((dirtyFlags & 0x1aL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.workoutTimerTime, timerViewModelTimeGetValue);
        }
        // The drawable was chosen inside the 0x1c branch above, so this write and that choice
        // share one mask and run together.
        if ((dirtyFlags & 0x1cL) != 0) {
            // api target 1

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.workoutTimerStopStart, timerViewModelIsRunningGetValueIcon);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): timerViewModelTitle
        flag 1 (0x2L): timerViewModelTime
        flag 2 (0x4L): timerViewModelIsRunning
        flag 3 (0x8L): timerViewModel
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
