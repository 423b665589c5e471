/*
 * Holds typed references to a layout made of a DTRefreshLayout, a RecyclerView and an EmptyView.
 * inflate creates the tree, resolves the three children by ID in a fixed order, and only when all
 * are present builds the binding; otherwise it throws with the missing resource name.
 */
package com.android.ddat.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.activity.R;
import com.android.ddat.ui.emptyview.EmptyView;
import com.android.ddat.ui.refresh.DTRefreshLayout;

public final class ActivityFragmentActivityListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EmptyView emptyViewActivityList;

  @NonNull
  public final DTRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvActivityList;

  /**
   * The arguments come in list, empty view, refresh order, unlike the fields, but the three types
   * differ, so a swap fails to compile.
   */
  public ActivityFragmentActivityListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvActivityList, @NonNull EmptyView emptyViewActivityList,
      @NonNull DTRefreshLayout refreshLayout) {
    this.rootLayout = rootView;
    this.emptyViewActivityList = emptyViewActivityList;
    this.refreshLayout = refreshLayout;
    this.rvActivityList = rvActivityList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityFragmentActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root matching layout params; addView
    // below attaches it only when asked, which needs a non-null parent.
    View rootView = inflater.inflate(R.layout.activity_fragment_activity_list, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Each break leaves id at the child just looked up; e.g. a missing refreshLayout stops the
    // search before rvActivityList is tried.
    missingId: {
      id = R.id.emptyViewActivityList;
      EmptyView emptyViewActivityList = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewActivityList == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      DTRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvActivityList;
      RecyclerView rvActivityList = ViewBindings.findChildViewById(rootView, id);
      if (rvActivityList == null) {
        break missingId;
      }

      return new ActivityFragmentActivityListBinding((ConstraintLayout) rootView, rvActivityList,
          emptyViewActivityList, refreshLayout);
    }
    // getResourceName gives the package:type/name form of the ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
