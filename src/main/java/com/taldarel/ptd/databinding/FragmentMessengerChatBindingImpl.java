/*
 * Binds the messenger chat layout to its view model: two Integer LiveData values from the model
 * set the visibility of a loading overlay and a saving overlay. Calling setViewModel, or an
 * emission from either LiveData, sets bits in mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears the flags and re-reads only the values whose bits are set. It points each
 * observer slot at the current LiveData and applies each visibility under the same mask it was
 * read under.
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

public class FragmentMessengerChatBindingImpl extends FragmentMessengerChatBinding  {

    /**
     * No included layouts, so mapBindings creates no child bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * No id-only lookups; the root and both overlays are located through the layout's binding
     * tags.
     */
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

    public FragmentMessengerChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: index 0 the root view, 1 the loading overlay, 2
        // the saving overlay, which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Runs the field initializer before its body, so the all-ones mDirtyFlags is replaced by 0x8
     * when the closing invalidateAll call runs, and the first pass reads every value.
     */
    private FragmentMessengerChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: slot 0 watches loading, slot 1 watches
        // uploading, matching the ids in onFieldChange and executeBindings.
        super(bindingComponent, root, 2
            , (taldarel.shared.ui.LoadingOverlay) bindings[1]
            , (taldarel.shared.ui.SavingOverlay) bindings[2]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // Clears the binding tags on each mapped view now that the views have been found.
        this.mboundView0.setTag(null);
        this.loadingOverlay.setTag(null);
        this.savingOverlay.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Replaces all flags with bit 0x8 alone; that bit lies in both the loading mask 0xd and the
     * uploading mask 0xe, so the next pass re-reads and re-applies both overlays.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from setViewModel, invalidateAll or a LiveData change not yet
            // applied, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.viewModel is accepted; any other id changes nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((taldarel.application.messages.chat.MessengerChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 is in both masks, so a new model refreshes both overlays. Null is accepted:
     * executeBindings then reads no LiveData, drops both observers and unboxes null to 0, which is
     * View.VISIBLE.
     */
    public void setViewModel(@Nullable taldarel.application.messages.chat.MessengerChatViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * The base class calls this when an observed LiveData emits; slot 0 is loading, slot 1 is
     * uploading, and a true result leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelUploading((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change is reported with fieldId BR._all; only then is bit 0x1 set and true
     * returned.
     */
    private boolean onChangeViewModelLoading(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as the loading handler, but for slot 1 and bit 0x2.
     */
    private boolean onChangeViewModelUploading(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelUploading, int fieldId) {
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
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelLoading = null;
        java.lang.Integer viewModelLoadingGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelUploading = null;
        java.lang.Integer viewModelUploadingGetValue = null;
        // The model is read once so both branches work on the same instance.
        taldarel.application.messages.chat.MessengerChatViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = loading (0x1) | viewModel (0x4) | invalidate-all (0x8). Example: if only
            // uploading emitted, dirtyFlags is 0x2, and 0x2 & 0xd is 0, so both this read and the
            // loading overlay update are skipped.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    // Points slot 0 at the current loading LiveData; a null or different object
                    // removes the observer on the previous one.
                    updateLiveDataRegistration(0, viewModelLoading);


                    // getValue can be null before the LiveData holds a value; safeUnbox later
                    // turns that into 0.
                    if (viewModelLoading != null) {
                        // read viewModelLoading.getValue()
                        viewModelLoadingGetValue = viewModelLoading.getValue();
                    }
            }


            // 0xe = uploading (0x2) | viewModel (0x4) | invalidate-all (0x8).
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.uploading
                        viewModelUploading = viewModel.getUploading();
                    }
                    updateLiveDataRegistration(1, viewModelUploading);


                    if (viewModelUploading != null) {
                        // read viewModelUploading.getValue()
                        viewModelUploadingGetValue = viewModelUploading.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            this.loadingOverlay.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue));
        }
        // The apply steps reuse the read masks, so a local left null by a skipped read is never
        // written to a view.
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            this.savingOverlay.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelUploadingGetValue));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelLoading
        flag 1 (0x2L): viewModelUploading
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
