/*
 * Binds the program-detail screen to its view model through three LiveData slots. The program
 * value supplies workouts to ProgramAdapter.bindItems for the workouts list and an instructions
 * string for the instructions text. One Integer sets the visibility of the instructions view, and
 * another sets the visibility of the loading overlay. setViewModel and LiveData emissions set bits
 * in mDirtyFlags and request a rebind. executeBindings takes and clears the flags, re-reads only
 * the groups whose bits are set, re-points each observer slot and applies each result under its
 * read mask.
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

public class FragmentProgramBindingImpl extends FragmentProgramBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id-only lookups; all mapped views come from binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.View mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentProgramBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the root, 1 the instructions TextView, 2 the workouts list, 3 the loading
        // overlay.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentProgramBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 program, 1 instructions visibility, 2 loading.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (taldarel.shared.ui.LoadingOverlay) bindings[3]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // Clears the binding tags on the mapped views once they have been found.
        this.mboundView0.setTag(null);
        this.programInstructions.setTag(null);
        this.workoutsList.setTag(null);
        this.loadingOverlay.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Sets only 0x10, which lies in all three masks (0x19, 0x1a, 0x1c), so every group is re-read
     * on the next pass.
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
            setViewModel((taldarel.application.programs.detail.ProgramViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 is in all three masks, so a new model refreshes everything. With null, the text and
     * workouts receive null, and both Integers unbox to 0, which is View.VISIBLE.
     */
    public void setViewModel(@Nullable taldarel.application.programs.detail.ProgramViewModel ViewModel) {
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
                return onChangeViewModelProgram((androidx.lifecycle.LiveData<taldarel.model.Program>) object, fieldId);
            case 1 :
                return onChangeViewModelInstructions((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * A BR._all report sets the program bit 0x1; the handlers for slots 1 and 2 set 0x2 and 0x4.
     */
    private boolean onChangeViewModelProgram(androidx.lifecycle.LiveData<taldarel.model.Program> ViewModelProgram, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInstructions(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelInstructions, int fieldId) {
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
        androidx.lifecycle.LiveData<taldarel.model.Program> viewModelProgram = null;
        taldarel.model.Program viewModelProgramGetValue = null;
        java.util.List<taldarel.model.Workout> viewModelProgramGetValueWorkouts = null;
        java.lang.String viewModelProgramGetValueInstructions = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelInstructions = null;
        java.lang.Integer viewModelInstructionsGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelLoading = null;
        java.lang.Integer viewModelLoadingGetValue = null;
        taldarel.application.programs.detail.ProgramViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 = program (0x1) | viewModel (0x8) | invalidate-all (0x10). Example: a program
            // emission gives dirtyFlags 0x1; 0x1 & 0x19 is nonzero, but 0x1 & 0x1a and 0x1 & 0x1c
            // are zero, so only the workouts and the instructions text are rebound.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.program
                        viewModelProgram = viewModel.getProgram();
                    }
                    // Points slot 0 at the current program LiveData; a null or different object
                    // detaches the old observer.
                    updateLiveDataRegistration(0, viewModelProgram);


                    if (viewModelProgram != null) {
                        // read viewModelProgram.getValue()
                        viewModelProgramGetValue = viewModelProgram.getValue();
                    }


                    // Workouts and instructions both come from the same program value; when there
                    // is no value, both stay null.
                    if (viewModelProgramGetValue != null) {
                        viewModelProgramGetValueWorkouts = viewModelProgramGetValue.getWorkouts();
                    }


                    if (viewModelProgramGetValue != null) {
                        viewModelProgramGetValueInstructions = viewModelProgramGetValue.getInstructions();
                    }
            }


            // 0x1a = instructions (0x2) | viewModel | invalidate-all; this Integer controls only
            // the visibility of the instructions view, separately from its text.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.instructions
                        viewModelInstructions = viewModel.getInstructions();
                    }
                    // Re-points slot 1, detaching any observer on a previous instructions
                    // LiveData.
                    updateLiveDataRegistration(1, viewModelInstructions);


                    if (viewModelInstructions != null) {
                        // read viewModelInstructions.getValue()
                        viewModelInstructionsGetValue = viewModelInstructions.getValue();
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

            taldarel.application.programs.detail.ProgramAdapter.bindItems(this.workoutsList, viewModelProgramGetValueWorkouts);
        }
        // This step uses the same 0x19 mask because the text also comes from the program value;
        // TextViewBindingAdapter.setText skips the update when the text content is unchanged.
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programInstructions, viewModelProgramGetValueInstructions);
        }
        // A null Integer unboxes to 0 (View.VISIBLE), so the instructions view shows until the
        // LiveData holds a value.
        if ((dirtyFlags & 0x1aL) != 0) {
            // api target 1

            this.programInstructions.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelInstructionsGetValue));
        }
        // Same unboxing rule: a missing loading value leaves the overlay visible.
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
        flag 0 (0x1L): viewModelProgram
        flag 1 (0x2L): viewModelInstructions
        flag 2 (0x4L): viewModelLoading
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
