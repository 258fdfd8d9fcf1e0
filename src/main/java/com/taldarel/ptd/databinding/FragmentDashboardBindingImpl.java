/*
 * Binds a DashboardViewModel to a layout: the model's events LiveData feeds
 * DashboardAdapter.bindItems on the RecyclerView, and its loading LiveData sets the
 * LoadingOverlay's visibility. Each change (a new model, a LiveData emission or a full
 * invalidation) ORs a bit into mDirtyFlags and asks for a rebind. executeBindings then snapshots
 * and clears the bits under the lock, re-reads and re-registers only the LiveData whose masks
 * match, and pushes the values to the views. The constructor ends with invalidateAll so that the
 * first pass binds everything.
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

public class FragmentDashboardBindingImpl extends FragmentDashboardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to its slot in the array that mapBindings returns; slot 0 is
        // taken by mboundView0.
        sViewsWithIds.put(com.taldarel.ptd.R.id.dashboard_list_view, 1);
        sViewsWithIds.put(com.taldarel.ptd.R.id.loadingOverlay, 2);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields: slot 0 holds the events LiveData and
        // slot 1 the loading LiveData, the same ids that updateLiveDataRegistration and
        // onFieldChange use.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (taldarel.shared.ui.LoadingOverlay) bindings[2]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.dashboardListView.setTag(null);
        this.loadingOverlay.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning flag 3 (0x8) instead of OR-ing is enough, because 0x8 lies inside both
                // masks 0xd and 0xe, so the next pass re-reads both LiveData and updates both
                // views.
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
            setViewModel((taldarel.application.dashboard.DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The model is stored before flag 2 (0x4) is set, so the executeBindings pass triggered here
     * reads the new one. A null model yields null LiveData, which clears both observer
     * registrations and pushes null values to the views.
     */
    public void setViewModel(@Nullable taldarel.application.dashboard.DashboardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; returning true tells the
        // base class that the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEvents((androidx.lifecycle.LiveData<java.util.List<taldarel.model.ScheduleEvent>>) object, fieldId);
            case 1 :
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEvents(androidx.lifecycle.LiveData<java.util.List<taldarel.model.ScheduleEvent>> ViewModelEvents, int fieldId) {
        // A LiveData emission arrives as BR._all, so each new events value sets flag 0 (0x1); any
        // other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelLoading, int fieldId) {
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
            // Taking and zeroing the flags under the lock means a change that arrives while the
            // views are being updated sets new bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.util.List<taldarel.model.ScheduleEvent>> viewModelEvents = null;
        java.util.List<taldarel.model.ScheduleEvent> viewModelEventsGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelLoading = null;
        java.lang.Integer viewModelLoadingGetValue = null;
        taldarel.application.dashboard.DashboardViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xd is events 0x1 | viewModel 0x4 | full 0x8. A loading-only change (0x2) skips
            // this block, so the list is neither re-read nor rebound.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.events
                        viewModelEvents = viewModel.getEvents();
                    }
                    // Runs even when viewModelEvents is null, which drops the observer on a
                    // previous model's LiveData.
                    updateLiveDataRegistration(0, viewModelEvents);


                    if (viewModelEvents != null) {
                        // read viewModelEvents.getValue()
                        viewModelEventsGetValue = viewModelEvents.getValue();
                    }
            }


            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    updateLiveDataRegistration(1, viewModelLoading);


                    if (viewModelLoading != null) {
                        // read viewModelLoading.getValue()
                        viewModelLoadingGetValue = viewModelLoading.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            taldarel.application.dashboard.DashboardAdapter.bindItems(this.dashboardListView, viewModelEventsGetValue);
        }
        // safeUnbox turns a null Integer into 0, which is View.VISIBLE, so the overlay shows while
        // loading has no value.
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            this.loadingOverlay.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelEvents
        flag 1 (0x2L): viewModelLoading
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
