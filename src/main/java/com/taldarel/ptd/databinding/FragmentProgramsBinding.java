/*
 * Declares the binding for the programs-list layout. It holds public references to two
 * RecyclerViews (programsListView and programsSearchList) and a loading overlay, plus a nullable
 * ProgramsViewModel kept for a concrete subclass that implements setViewModel.
 */
package com.taldarel.ptd.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class FragmentProgramsBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView programsListView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView programsSearchList;

  @NonNull
  public final taldarel.shared.ui.LoadingOverlay loadingOverlay;

  @Bindable
  protected taldarel.application.programs.list.ProgramsViewModel mViewModel;

  /**
   * _localFieldCount sizes the observed-field table in ViewDataBinding; the views arrive already
   * located by the subclass.
   */
  protected FragmentProgramsBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView programsListView, androidx.recyclerview.widget.RecyclerView programsSearchList, taldarel.shared.ui.LoadingOverlay loadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programsListView = programsListView;
    this.programsSearchList = programsSearchList;
    this.loadingOverlay = loadingOverlay;
  }

  /**
   * The subclass provides the storing and rebind logic.
   */
  public abstract void setViewModel(@Nullable taldarel.application.programs.list.ProgramsViewModel viewModel);

  @Nullable
  public taldarel.application.programs.list.ProgramsViewModel getViewModel() {
    return mViewModel;
  }
}
